package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.gadgets.GadgetFragment;
import com.lannoren.appmakerstorenative.gadgets.promo.PromoListFragment;
import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop: tabs New, Hot and Sale, each the gadget's promo list of that type. The first tab is
 * selected when the tabs are added, which puts its list in the container.
 */
public class TakeAwayShopFragment extends GadgetFragment {

    @Override
    public List<GadgetTab> onTabsCreate(Context context) {
        List<GadgetTab> tabs = new ArrayList<>(3);
        tabs.add(tab(context, R.string.take_away_tab_new, PromoListFragment.TYPE_NEWEST));
        tabs.add(tab(context, R.string.take_away_tab_hot, PromoListFragment.TYPE_HOT));
        tabs.add(tab(context, R.string.take_away_tab_sale, PromoListFragment.TYPE_DISCOUNTED));
        return tabs;
    }

    private GadgetTab tab(Context context, int titleId, int type) {
        PromoListFragment fragment = PromoListFragment.newInstance(getArguments(), type, true);
        return new GadgetTab(context.getString(titleId), PromoListFragment.class, fragment.getArguments());
    }
}
