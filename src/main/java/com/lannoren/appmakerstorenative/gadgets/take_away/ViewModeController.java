package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.view.MenuItem;

import com.lannoren.appmakerstorenative.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches a gadget's product list between one column (1) and a two-column grid (2). The mode is
 * remembered per gadget while the app runs; a gadget starts with one column.
 */
public class ViewModeController {

    public static final int MODE_LIST = 1;
    public static final int MODE_GRID = 2;

    private static final Map<Long, Integer> sModes = new HashMap<>();

    private final long mGadgetId;

    public ViewModeController(long gadgetId) {
        mGadgetId = gadgetId;
    }

    public int getCurrentMode() {
        Integer mode = sModes.get(mGadgetId);
        return mode == null ? MODE_LIST : mode;
    }

    public void toggle() {
        sModes.put(mGadgetId, getCurrentMode() == MODE_LIST ? MODE_GRID : MODE_LIST);
    }

    /**
     * The icon shows the current mode.
     */
    public void setActionBarIcon(MenuItem item) {
        item.setIcon(getCurrentMode() == MODE_LIST ? R.drawable.ic_view_mode_list : R.drawable.ic_view_mode_grid);
    }
}
