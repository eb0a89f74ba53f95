/*
 * Renders a read-only order summary from its arguments: cart rows through
 * TakeAwayCartFragment.addRows, the payment's display name, and the delivery address when present.
 * Tapping send issues the place-order request with the gadget id and the payment; on success the
 * button is hidden and the returned order number is shown.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayPlaceOrderRequest;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * The last step of an order. The caller sets the order's arguments: the cart, the currency, the
 * payment and, when delivering, the address. Send turns the cart into an order, and the screen
 * confirms with its number.
 */
public class TakeAwayFinishFragment extends TakeAwayBaseFragment implements View.OnClickListener {

    private View btnSendOrder;
    private TextView tvConfirmation;

    public static TakeAwayFinishFragment newInstance() {
        return new TakeAwayFinishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_away_finish, container, false);
        Bundle args = getArguments();
        String currency = args.getString(TakeAwayProcessOrderFragment.ARG_CURRENCY);
        // The cart travels as a parcel under the key set by the process-order screen.
        TakeAwayCartItemsResponse cart = args.getParcelable(TakeAwayProcessOrderFragment.TAKE_AWAY_CART_ITEMS_RESPONSE);
        TakeAwayCartFragment.addRows((LinearLayout) view.findViewById(R.id.llItems), cart, currency);
        String[] values = getResources().getStringArray(R.array.take_away_payment_values);
        // The stored payment value is looked up in take_away_payment_values and the name at the
        // same index of take_away_payment_names is shown, so both arrays must stay aligned; a
        // missing or unknown value gives -1 and leaves the text as laid out.
        int payment = Arrays.asList(values).indexOf(args.getString(TakeAwayProcessOrderFragment.ARG_PAYMENT));
        if (payment >= 0) {
            ((TextView) view.findViewById(R.id.tvPayment)).setText(getResources().getStringArray(R.array.take_away_payment_names)[payment]);
        }
        String address = args.getString("address");
        // A missing or empty address, as for pick-up, leaves the address view as laid out.
        if (!TextUtils.isEmpty(address)) {
            ((TextView) view.findViewById(R.id.tvAddress)).setText(getString(R.string.take_away_deliver_to, address));
        }
        tvConfirmation = (TextView) view.findViewById(R.id.tvConfirmation);
        btnSendOrder = view.findViewById(R.id.btnSendOrder);
        btnSendOrder.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String payment = getArguments().getString(TakeAwayProcessOrderFragment.ARG_PAYMENT);
        // The request carries only the gadget id and payment, not the cart shown on this screen.
        getSpiceManager().execute(new TakeAwayPlaceOrderRequest(getActivity(), getGadgetId(), payment),
                new BaseErrorRequestListener<JsonObject>(getActivity()) {
                    @Override
                    public void onRequestSuccess(JsonObject order) {
                        // Skips touching views once the fragment is no longer attached.
                        if (isAdded()) {
                            // Hiding the button after success leaves only the confirmation with
                            // the number from the response's "number" field.
                            btnSendOrder.setVisibility(View.GONE);
                            tvConfirmation.setText(getString(R.string.take_away_order_sent, order.get("number").getAsString()));
                        }
                    }
                });
    }
}
