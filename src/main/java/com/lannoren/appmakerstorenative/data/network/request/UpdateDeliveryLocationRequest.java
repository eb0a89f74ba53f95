/*
 * Sends an edited delivery location. The constructor keeps the location object and its id, and
 * loadDataFromNetwork passes both to the Retrofit service, which returns the location as the back
 * end answers it.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Replaces the values of the logged-in user's delivery location with the given id.
 */
public class UpdateDeliveryLocationRequest extends RetrofitSpiceRequest<DeliveryLocation, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private DeliveryLocation deliveryLocation;
    private long id;

    public UpdateDeliveryLocationRequest(Context context, DeliveryLocation deliveryLocation, long id) {
        super(DeliveryLocation.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        // The object is held by reference, not copied, so any change made to it before the request
        // runs is what gets sent.
        this.deliveryLocation = deliveryLocation;
        this.id = id;
    }

    @Override
    public DeliveryLocation loadDataFromNetwork() throws Exception {
        return getService().updateDeliveryLocation(apiVersion, appUid, id, deliveryLocation);
    }
}
