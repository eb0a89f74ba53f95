package com.lannoren.appmakerstorenative;

import android.os.Bundle;

/**
 * Like GadgetActivity, but its layout has no toolbar and no action bar is set up.
 */
public class GadgetActivityNoActionBar extends BaseGadgetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.activity_gadget_no_action_bar);
        initUI();
        loadGadgets(savedInstanceState);
    }
}
