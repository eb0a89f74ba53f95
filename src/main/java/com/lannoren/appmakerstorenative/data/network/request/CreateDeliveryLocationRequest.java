package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Creates a delivery location for the logged-in user; returns it as stored, with its new id.
 */
public class CreateDeliveryLocationRequest extends RetrofitSpiceRequest<DeliveryLocation, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private DeliveryLocation deliveryLocation;

    public CreateDeliveryLocationRequest(Context context, DeliveryLocation deliveryLocation) {
        super(DeliveryLocation.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.deliveryLocation = deliveryLocation;
    }

    @Override
    public DeliveryLocation loadDataFromNetwork() throws Exception {
        // Retries are disabled so a failed create does not add the location twice.
        setRetryPolicy(null);
        return getService().createDeliveryLocation(apiVersion, appUid, deliveryLocation);
    }
}
