/*
 * Keeps the delivery address list in memory. onActivityCreated starts DeliveryLocationsRequest
 * through the spice manager; the listener turns loading off and, on success, replaces mLocations
 * and redraws it. Taps on a row and on the add button both go through openLocation, which starts
 * GadgetActivity for a result. onActivityResult applies the returned location to mLocations before
 * redrawing. Apart from the initial load, the list changes only through these results.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.DeliveryLocationsRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logged-in user's delivery addresses, loaded from the back end. Adding or tapping one opens
 * DeliveryLocationFragment in GadgetActivity with the take_away gadget's settings; its result
 * updates the list.
 */
public class MyDeliveryLocationsFragment extends BaseAppFragment implements View.OnClickListener {

    /**
     * This code tags the form's results so that onActivityResult ignores results of other
     * requests.
     */
    private static final int REQUEST_CODE_LOCATION = 1;

    private LinearLayout llLocations;
    /**
     * The list starts empty, so showLocations draws nothing before the first load; on success it
     * is replaced, not merged.
     */
    private List<DeliveryLocation> mLocations = new ArrayList<>();

    private AppSpiceManager.ErrorRequestListener<DeliveryLocation[]> mRequestListener = new AppSpiceManager.ErrorRequestListener<DeliveryLocation[]>() {
        @Override
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
            // Each of the three outcomes turns the loading indicator off, so it never stays on
            // after the request ends.
            setLoadingEnabled(false);
            Toaster.showError(getActivity(), errorResponse.error.message);
        }

        @Override
        public void onNoNetwork() {
            setLoadingEnabled(false);
        }

        @Override
        public void onRequestSuccess(DeliveryLocation[] deliveryLocations) {
            setLoadingEnabled(false);
            // The array is copied into an ArrayList because Arrays.asList is fixed-size, and the
            // add and remove in onActivityResult would throw UnsupportedOperationException.
            mLocations = new ArrayList<>(Arrays.asList(deliveryLocations));
            showLocations();
        }
    };

    public static MyDeliveryLocationsFragment newInstance() {
        return new MyDeliveryLocationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_delivery_locations, container, false);
        llLocations = (LinearLayout) view.findViewById(R.id.llDeliveryLocations);
        view.findViewById(R.id.btnAddDeliveryLocation).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarUtils.setTitle(getActivity(), getString(R.string.my_delivery_addresses));
        setLoadingEnabled(true);
        getSpiceManager().execute(new DeliveryLocationsRequest(getActivity()), mRequestListener);
    }

    /**
     * One row per location: its title over its address; a tap opens it for editing.
     */
    private void showLocations() {
        // The list is redrawn from scratch each time, so the rows always match mLocations; with
        // three locations, three rows are inflated.
        llLocations.removeAllViews();
        for (final DeliveryLocation location : mLocations) {
            View row = LayoutInflater.from(llLocations.getContext())
                    .inflate(android.R.layout.simple_list_item_2, llLocations, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(location.getTitle());
            ((TextView) row.findViewById(android.R.id.text2)).setText(location.getAddress());
            // location is final so that the anonymous listener can capture it; each row opens its
            // own location.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLocation(location);
                }
            });
            llLocations.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        // The only view with this listener is the add button, so a click opens an empty form.
        openLocation(null);
    }

    /**
     * A null location opens an empty form. The form's settings are those of the first take_away
     * gadget.
     */
    private void openLocation(DeliveryLocation location) {
        // The gadget is looked up by key each time a location is opened, so the form gets the
        // current id of the stored take_away gadget.
        RealmGadget gadget = getRealm().where(RealmGadget.class).equalTo(RealmGadget.FIELD_KEY, "take_away").findFirst();
        GadgetParamBundle params = new GadgetParamBundle();
        params.setGadgetId(gadget.getId());
        Bundle args = DeliveryLocationFragment.newInstanceArgs(params.getBundle(), location, false);
        startActivityForResult(GadgetActivity.getStartIntent(getActivity(),
                DeliveryLocationFragment.class.getName(), args), REQUEST_CODE_LOCATION);
    }

    /**
     * The form answers with the updated, created or removed location; locations match by id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as one from a form closed without setResult, leaves the list
        // unchanged.
        if (requestCode != REQUEST_CODE_LOCATION || data == null) return;
        DeliveryLocation location = data.getParcelableExtra(DeliveryLocationFragment.DELIVERY_LOCATION_ARG);
        // The last entry with the same id wins. For a created location no entry matches and index
        // stays -1, which the create case does not use.
        int index = -1;
        for (int i = 0; i < mLocations.size(); i++) {
            if (mLocations.get(i).getId() == location.getId()) index = i;
        }
        switch (resultCode) {
            case DeliveryLocationFragment.RESULT_CODE_CREATE:
                mLocations.add(location);
                break;
            case DeliveryLocationFragment.RESULT_CODE_UPDATE:
                mLocations.set(index, location);
                break;
            case DeliveryLocationFragment.RESULT_CODE_REMOVE:
                mLocations.remove(index);
                break;
        }
        // Other result codes fall through the switch and only redraw the unchanged list.
        showLocations();
    }
}
