/*
 * Builds a RoboSpice request for the promo cart counts of one gadget. Everything it sends is
 * captured in the constructor, and loadDataFromNetwork only forwards those values to the Retrofit
 * service, returning the parsed PromoCarts.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Loads the cart counts of this install's products for a promo gadget.
 */
public class PromoShowCartItemsRequest extends RetrofitSpiceRequest<PromoCarts, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private long gadgetId;
    private String apiSessionToken;

    public PromoShowCartItemsRequest(Context context, long gadgetId) {
        super(PromoCarts.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.gadgetId = gadgetId;
        // The session token is read when the request is built, not when it runs, so a login or
        // logout in between does not reach this request.
        apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public PromoCarts loadDataFromNetwork() throws Exception {
        return getService().promoShowCartItems(apiVersion, appUid, gadgetId, apiSessionToken);
    }
}
