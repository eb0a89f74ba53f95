package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Removes the logged-in user's delivery location with the given id. The reply is passed on as
 * received; DeliveryLocationFragment replaces it with the location it removed.
 */
public class RemoveDeliveryLocationRequest extends RetrofitSpiceRequest<DeliveryLocation, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private long id;

    public RemoveDeliveryLocationRequest(Context context, long id) {
        super(DeliveryLocation.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.id = id;
    }

    @Override
    public DeliveryLocation loadDataFromNetwork() throws Exception {
        return getService().removeDeliveryLocation(apiVersion, appUid, id);
    }
}
