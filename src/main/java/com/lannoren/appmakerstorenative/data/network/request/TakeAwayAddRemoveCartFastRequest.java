/*
 * Sends a single cart change for a take-away gadget. The constructor packs the session token,
 * product id and add/remove flag into a JSON body. loadDataFromNetwork posts that body with the
 * version, key and gadget id, and returns the service's TakeAwayAddToCartResponse.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.google.gson.JsonObject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Adds one product to this install's cart of a take-away gadget, or removes one.
 */
public class TakeAwayAddRemoveCartFastRequest extends RetrofitSpiceRequest<TakeAwayAddToCartResponse, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private long widgetId;
    /**
     * This is the body with the keys api_session_token, product_id and is_added, passed to the
     * service call as is.
     */
    private JsonObject jsonObject;

    public TakeAwayAddRemoveCartFastRequest(Context context, long widgetId, long productId, boolean isAdded) {
        super(TakeAwayAddToCartResponse.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.widgetId = widgetId;
        // The body is fixed at construction, so it carries the token stored at that moment; a
        // later change of the stored token does not reach this request.
        jsonObject = new JsonObject();
        jsonObject.addProperty("api_session_token", DataStore.LoginUser.getSessionToken(context));
        jsonObject.addProperty("product_id", productId);
        jsonObject.addProperty("is_added", isAdded);
    }

    @Override
    public TakeAwayAddToCartResponse loadDataFromNetwork() throws Exception {
        // Retries are disabled so one tap never changes the cart twice.
        setRetryPolicy(null);
        return getService().takeAwayAddRemoveCartFast(apiVersion, appUid, widgetId, jsonObject);
    }
}
