package com.lannoren.appmakerstorenative.gadgets.take_away;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * Base of the take-away screens: the gadget id from the arguments and a progress state.
 */
public class TakeAwayBaseFragment extends BaseAppFragment {

    public long getGadgetId() {
        return new GadgetParamBundle(getArguments()).getGadgetId();
    }

    public void startProgress() {
        setLoadingEnabled(true);
    }

    /**
     * isEmpty tells subclasses whether there is anything to show.
     */
    public void stopProgress(boolean isEmpty) {
        setLoadingEnabled(false);
    }
}
