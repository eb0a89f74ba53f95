package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the gadget fragment named by FRAGMENT_NAME under a toolbar, with tabs and sub-gadgets.
 */
public class GadgetActivity extends BaseGadgetActivity {

    public static void start(Context context, String fragmentName, Bundle bundle) {
        context.startActivity(getStartIntent(context, fragmentName, bundle));
    }

    public static Intent getStartIntent(Context context, String fragmentName, Bundle bundle) {
        return getStartIntent(context, fragmentName, bundle, GadgetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after the base layout is set, so the window keeps the manifest theme (no window
        // action bar; the toolbar serves as one) and the app's theme styles the views below.
        applyTheme();
        setContentView(R.layout.activity_gadget);
        initUI();
        loadGadgets(savedInstanceState);
    }
}
