package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lannoren.appmakerstorenative.gadgets.promo.PromoMainFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * Opens gadgets and gadget child screens for the hosting activity.
 */
public class GadgetTransactionImpl {

    private static final String PROMO = "promo";

    private final FragmentActivity mActivity;

    public GadgetTransactionImpl(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Promo opens in GadgetActivity and take-away in its own activity. Any other key is passed on
     * as the fragment name; it names no class, so GadgetActivity shows "not implemented yet".
     */
    public void onNewGadgetSelected(String gadgetKey, long id) {
        if (GadgetKey.TAKE_AWAY.equals(gadgetKey)) {
            TakeAwayActivity.startFromCart(mActivity, id, false);
            return;
        }
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(id);
        String fragmentName = PROMO.equals(gadgetKey) ? PromoMainFragment.class.getName() : gadgetKey;
        GadgetActivity.start(mActivity, fragmentName, bundle.getBundle());
    }

    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle params, boolean addToBackStack) {
        Fragment fragment = Fragment.instantiate(mActivity, fragmentClass.getName(), params);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
