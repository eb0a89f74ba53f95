package com.lannoren.appmakerstorenative.gadgets;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;

import java.util.List;

/**
 * Base of a gadget screen that declares tabs. The host asks for the tabs right after committing
 * the fragment, so onTabsCreate must not depend on its view.
 */
public abstract class GadgetFragment extends Fragment {

    public abstract List<GadgetTab> onTabsCreate(Context context);
}
