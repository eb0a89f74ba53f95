package com.lannoren.appmakerstorenative.view.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A tab of a gadget screen: its title and the fragment, with arguments, that the tab shows.
 */
public class GadgetTab {

    private final String mTitle;
    private final Class<? extends Fragment> mFragment;
    private final Bundle mBundle;

    public GadgetTab(String title, Class<? extends Fragment> fragment, Bundle bundle) {
        mTitle = title;
        mFragment = fragment;
        mBundle = bundle;
    }

    public String getTitle() {
        return mTitle;
    }

    public Class<? extends Fragment> getFragment() {
        return mFragment;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
