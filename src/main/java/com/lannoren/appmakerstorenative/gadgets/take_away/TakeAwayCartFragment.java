/*
 * Loads the cart of the gadget from the arguments in onActivityCreated, then fills llItems with
 * one TextView per item and sub-product and shows the total. The currency symbol comes from the
 * stored RealmGadget with the same id. The response is kept in mResponse and handed to the
 * checkout screen when the process-order button is tapped. addRows is static, and the finish
 * screen reuses it to list the same cart.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;

/**
 * The cart: its items with their sub-products and a total, or the empty state. Process order
 * opens the checkout with the cart loaded.
 */
public class TakeAwayCartFragment extends TakeAwayBaseFragment implements View.OnClickListener {

    private LinearLayout llItems;
    private TextView tvEmpty;
    private View vgTotal;
    /**
     * Null until the cart request succeeds.
     */
    private TakeAwayCartItemsResponse mResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_away_cart, container, false);
        llItems = (LinearLayout) view.findViewById(R.id.llItems);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        vgTotal = view.findViewById(R.id.llTotal);
        view.findViewById(R.id.btnProcessOrder).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.take_away_cart);
        startProgress();
        getSpiceManager().execute(new TakeAwayShowCartItemsRequest(getActivity(), getGadgetId()),
                new BaseErrorRequestListener<TakeAwayCartItemsResponse>(getActivity()) {
                    @Override
                    public void onRequestSuccess(TakeAwayCartItemsResponse response) {
                        // Skips touching views once the fragment is no longer attached to its
                        // activity.
                        if (isAdded()) {
                            mResponse = response;
                            showItems();
                        }
                    }
                });
    }

    private void showItems() {
        // With no stored gadget for this id, the currency stays null and is passed on as is to
        // formatPrice.
        RealmGadget gadget = getRealm().where(RealmGadget.class).equalTo("id", getGadgetId()).findFirst();
        String currency = gadget == null ? null : gadget.getCurrencySymbol();
        addRows(llItems, mResponse, currency);
        ((TextView) getView().findViewById(R.id.tvTotal)).setText(getString(R.string.take_away_cart_total,
                TakeAwayProductFragment.formatPrice(total(mResponse), currency)));
        // An empty item list switches to the empty state through the override below.
        stopProgress(mResponse.items.isEmpty());
    }

    /**
     * A row per item (name, quantity, price), each followed by its sub-products.
     */
    static void addRows(LinearLayout layout, TakeAwayCartItemsResponse response, String currency) {
        for (TakeAwayCartItemsResponse.Item item : response.items) {
            // Items get no prefix and sub-products "+ ", which is how a sub-product is told from
            // its parent line.
            addRow(layout, item, "", currency);
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item sub : item.subProducts) {
                    addRow(layout, sub, "+ ", currency);
                }
            }
        }
    }

    private static void addRow(LinearLayout layout, TakeAwayCartItemsResponse.Item item, String prefix, String currency) {
        TextView row = new TextView(layout.getContext());
        // Example: a sub-product with quantity 2 reads "+ ", its name, " x 2", two spaces, then
        // the formatted price.
        row.setText(prefix + item.product.getName() + " x " + item.quantity + "  "
                + TakeAwayProductFragment.formatPrice(item.price, currency));
        layout.addView(row);
    }

    /**
     * The items' price: each line counts its quantity times its pack size, each sub-product its
     * own quantity.
     */
    static float total(TakeAwayCartItemsResponse response) {
        float total = 0f;
        for (TakeAwayCartItemsResponse.Item item : response.items) {
            // Example: price 3, quantity 2 and pack size 4 add 24; a pack size of 0 or less counts
            // as 1. A sub-product at price 1 and quantity 2 then adds 2, for 26.
            total += item.price * item.quantity * Math.max(1, item.product.getQuantityInPack());
            if (item.subProducts != null) {
                for (TakeAwayCartItemsResponse.Item sub : item.subProducts) {
                    total += sub.price * sub.quantity;
                }
            }
        }
        return total;
    }

    @Override
    public void stopProgress(boolean isEmpty) {
        super.stopProgress(isEmpty);
        // The empty text and the total block are always shown opposite to each other.
        tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        vgTotal.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Passes the same arguments, including the gadget id, with the loaded cart; adding to the
        // back stack lets Back return to this cart.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, TakeAwayProcessOrderFragment.newInstance(getArguments(), mResponse))
                .addToBackStack(null)
                .commit();
    }
}
