package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;
import android.os.Bundle;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * Hosts the take-away screens of one gadget, like GadgetActivity hosts a gadget: the shop with its
 * tabs, the cart, a product and a category.
 */
public class TakeAwayActivity extends GadgetActivity {

    /**
     * Opens a product (isItem) or a category; args hold the GadgetParamBundle and "arg_product".
     */
    public static void start(Context context, boolean isItem, Bundle args) {
        Class<?> screen = isItem ? TakeAwayProductFragment.class : TakeAwayCategoryFragment.class;
        context.startActivity(getStartIntent(context, screen.getName(), args, TakeAwayActivity.class));
    }

    public static void startFromCart(Context context, long gadgetId, boolean showCart) {
        GadgetParamBundle paramBundle = new GadgetParamBundle();
        paramBundle.setGadgetId(gadgetId);
        Class<?> screen = showCart ? TakeAwayCartFragment.class : TakeAwayShopFragment.class;
        context.startActivity(getStartIntent(context, screen.getName(), paramBundle.getBundle(), TakeAwayActivity.class));
    }
}
