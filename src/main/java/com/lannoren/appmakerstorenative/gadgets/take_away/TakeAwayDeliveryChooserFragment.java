/*
 * Offers pick-up, each saved delivery location, or a new location, and returns the choice to the
 * calling activity as a result before finishing it. The delivery price is read once from the
 * gadget's stored key-value rows in onCreateView; the locations arrive from the network in
 * onActivityCreated and become one button each, tagged with their DeliveryLocation. Every choice
 * ends in finishWith, which sets the type, location and price extras.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.DeliveryLocationsRequest;
import com.lannoren.appmakerstorenative.fragments.DeliveryLocationFragment;

/**
 * Lets the user choose pick-up or delivery for the order. Opened by name in GadgetActivity for a
 * result, with the order's arguments. Delivery goes to one of the user's locations or to a new
 * one, at the gadget's delivery price.
 */
public class TakeAwayDeliveryChooserFragment extends TakeAwayBaseFragment implements View.OnClickListener {

    /**
     * Tells the new-location screen's result apart in onActivityResult.
     */
    private static final int REQUEST_NEW_LOCATION = 1;

    private LinearLayout llLocations;
    /**
     * Stays 0 when the gadget has no "delivery_price" row.
     */
    private float mDeliveryPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_away_delivery_chooser, container, false);
        llLocations = (LinearLayout) view.findViewById(R.id.llLocations);
        view.findViewById(R.id.btnPickup).setOnClickListener(this);
        view.findViewById(R.id.btnNewLocation).setOnClickListener(this);
        // Reads the key-value rows of this gadget only, ordered by _id.
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("key_value_saveable"),
                null, "gadget_id=?", new String[]{String.valueOf(getGadgetId())}, "_id");
        DataStore.KeyValueSaveable price = new DataStore.KeyValueSaveable.Result(cursor).get("delivery_price");
        cursor.close();
        if (price != null) {
            // Float.parseFloat throws NumberFormatException if the stored value is not a number.
            mDeliveryPrice = Float.parseFloat(price.getAsString());
        }
        ((TextView) view.findViewById(R.id.tvDeliveryPrice)).setText(getString(R.string.take_away_delivery_price_value,
                TakeAwayProductFragment.formatPrice(mDeliveryPrice, getArguments().getString(TakeAwayProcessOrderFragment.ARG_CURRENCY))));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.take_away_delivery_type);
        getSpiceManager().execute(new DeliveryLocationsRequest(getActivity()), new BaseErrorRequestListener<DeliveryLocation[]>(getActivity()) {
            @Override
            public void onRequestSuccess(DeliveryLocation[] locations) {
                if (isAdded()) {
                    for (DeliveryLocation location : locations) {
                        Button button = new Button(getActivity());
                        // Example: title "Home" and address "Main St 1" show "Home, Main St 1"; an
                        // empty or null title shows the address alone.
                        button.setText(TextUtils.isEmpty(location.getTitle()) ? location.getAddress()
                                : location.getTitle() + ", " + location.getAddress());
                        button.setTag(location);
                        // All location buttons share this fragment's onClick, which finds the
                        // location through the tag.
                        button.setOnClickListener(TakeAwayDeliveryChooserFragment.this);
                        llLocations.addView(button);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons made in code have no id set, so they miss both checks and reach the last branch.
        if (v.getId() == R.id.btnPickup) {
            finishWith(1, null);
        } else if (v.getId() == R.id.btnNewLocation) {
            // Opens the location editor in a new GadgetActivity, passing on this screen's order
            // arguments.
            Bundle args = DeliveryLocationFragment.newInstanceArgs(getArguments(), null, true);
            startActivityForResult(GadgetActivity.getStartIntent(getActivity(), DeliveryLocationFragment.class.getName(), args),
                    REQUEST_NEW_LOCATION);
        } else {
            finishWith(2, (DeliveryLocation) v.getTag());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the chooser open for another choice.
        if (requestCode == REQUEST_NEW_LOCATION && resultCode == DeliveryLocationFragment.RESULT_CODE_CREATE) {
            finishWith(2, (DeliveryLocation) data.getParcelableExtra(DeliveryLocationFragment.DELIVERY_LOCATION_ARG));
        }
    }

    /**
     * Type 1 is pick-up, any other delivery to the location at the delivery price.
     */
    private void finishWith(int deliveryType, DeliveryLocation location) {
        Intent data = new Intent();
        // Pick-up still sends the location extra, as null, and the price.
        data.putExtra("arg_delivery_type", deliveryType);
        data.putExtra("arg_delivery_location", location);
        data.putExtra("arg_delivery_price", mDeliveryPrice);
        // Finishing right after setting the result hands the choice back to the activity that
        // started this one.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
