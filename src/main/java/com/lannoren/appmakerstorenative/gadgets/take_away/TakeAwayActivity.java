package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;
import android.os.Bundle;

import com.lannoren.appmakerstorenative.BaseGadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.gadgets.promo.PromoListFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * Hosts the take-away screens of one gadget, like GadgetActivity hosts a gadget: the shop opens
 * on the gadget's newest products, the cart on the order screen.
 */
public class TakeAwayActivity extends BaseGadgetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.activity_gadget);
        initUI();
        loadGadgets(savedInstanceState);
    }

    /**
     * Opens a product (isItem) or a category; args hold the GadgetParamBundle and "arg_product".
     * Both open in the gadget's shop.
     */
    public static void start(Context context, boolean isItem, Bundle args) {
        startShop(context, args);
    }

    public static void startFromCart(Context context, long gadgetId, boolean showCart) {
        GadgetParamBundle paramBundle = new GadgetParamBundle();
        paramBundle.setGadgetId(gadgetId);
        if (showCart) {
            context.startActivity(getStartIntent(context, TakeAwayProcessOrderFragment.class.getName(),
                    paramBundle.getBundle(), TakeAwayActivity.class));
        } else {
            startShop(context, paramBundle.getBundle());
        }
    }

    private static void startShop(Context context, Bundle args) {
        Bundle bundle = new Bundle(args);
        bundle.putInt(PromoListFragment.TYPE_ARG, PromoListFragment.TYPE_NEWEST);
        bundle.putBoolean(PromoListFragment.LIMIT_ITEMS_ARG, true);
        context.startActivity(getStartIntent(context, PromoListFragment.class.getName(), bundle, TakeAwayActivity.class));
    }
}
