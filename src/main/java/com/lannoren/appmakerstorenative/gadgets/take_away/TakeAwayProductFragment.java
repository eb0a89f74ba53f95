/*
 * Builds the product screen from the stored PromoItem whose id comes in the "arg_product" argument
 * and sends an add-to-cart request when the button is tapped. onCreateView keeps the product id in
 * mProductId, and onClick sends it with the gadget id to the server. The price takes its currency
 * from the gadget record with the fragment's gadget id.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.realm.PromoItem;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.Toaster;

import java.util.Locale;

/**
 * One stored product, named by "arg_product": name, price, description and photo, with a button
 * that adds one to the cart.
 */
public class TakeAwayProductFragment extends TakeAwayBaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by onClick, which can only run after the button from that same
     * view is tapped.
     */
    private long mProductId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_away_product, container, false);
        // The fragment must be created with an "arg_product" parcelable; without one this line
        // throws.
        DataStore.TakeAwayGadgetItem gadgetItem = getArguments().getParcelable("arg_product");
        mProductId = gadgetItem.getId();
        // The title comes from the argument, so it shows even when no stored product matches the
        // id.
        getActivity().setTitle(gadgetItem.getName());
        // With no stored product the text and image views keep their layout defaults, but the
        // button is still wired below.
        PromoItem product = getRealm().where(PromoItem.class).equalTo("id", mProductId).findFirst();
        if (product != null) {
            // With no gadget record the currency is null and the price is shown without a suffix.
            RealmGadget gadget = getRealm().where(RealmGadget.class).equalTo("id", getGadgetId()).findFirst();
            ((TextView) view.findViewById(R.id.tvName)).setText(product.getName());
            ((TextView) view.findViewById(R.id.tvPrice)).setText(formatPrice(product.getPrice(),
                    gadget == null ? null : gadget.getCurrencySymbol()));
            ((TextView) view.findViewById(R.id.tvDescription)).setText(product.getDescription());
            Glider.show(getActivity(), product.getOriginalPhoto(), (ImageView) view.findViewById(R.id.ivPhoto));
        }
        view.findViewById(R.id.btnAddToCart).setOnClickListener(this);
        return view;
    }

    /**
     * Two decimals, then the currency symbol or code when there is one.
     */
    public static String formatPrice(float price, String currency) {
        // The default locale picks the decimal separator: 12.5 gives "12.50" in an English locale
        // and "12,50" in a German one.
        String text = String.format(Locale.getDefault(), "%.2f", price);
        return currency == null ? text : text + " " + currency;
    }

    @Override
    public void onClick(View v) {
        // Only success is handled here; failures are left to BaseErrorRequestListener.
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(), getGadgetId(), mProductId, true),
                new BaseErrorRequestListener<TakeAwayAddToCartResponse>(getActivity()) {
                    @Override
                    public void onRequestSuccess(TakeAwayAddToCartResponse response) {
                        // The reply can arrive after the fragment has left its activity, when
                        // getActivity() would be null for the toast.
                        if (isAdded()) {
                            // itemsAdded of 0 means nothing went into the cart and is shown as not
                            // available; 1 or more shows the added message.
                            Toaster.showShort(getActivity(), response.itemsAdded > 0
                                    ? R.string.take_away_added_to_cart : R.string.take_away_product_not_available_msg);
                        }
                    }
                });
    }
}
