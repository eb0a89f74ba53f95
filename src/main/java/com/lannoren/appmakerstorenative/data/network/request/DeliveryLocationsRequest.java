/*
 * Fetches the logged-in user's delivery locations as an array; the login token header added by the
 * spice service identifies the user, so no token is passed here.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Lists the logged-in user's delivery locations.
 */
public class DeliveryLocationsRequest extends RetrofitSpiceRequest<DeliveryLocation[], LannorenApi> {

    private String apiVersion;
    private String appUid;

    public DeliveryLocationsRequest(Context context) {
        // The array class tells RoboSpice the result type, which Gson parses from a JSON array.
        super(DeliveryLocation[].class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
    }

    @Override
    public DeliveryLocation[] loadDataFromNetwork() throws Exception {
        return getService().getDeliveryLocations(apiVersion, appUid);
    }
}
