/*
 * Asks the API to reorder an earlier take-away order for a widget, and returns the resulting cart
 * items. The request body is a JSON object holding the session token, built once in the
 * constructor.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.google.gson.JsonObject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayReorderRequest extends RetrofitSpiceRequest<TakeAwayCartItemsResponse, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private long widgetId;
    private JsonObject jsonObject;
    private long orderId;


    public TakeAwayReorderRequest(Context context, long widgetId, long orderId) {
        super(TakeAwayCartItemsResponse.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.orderId = orderId;
        this.widgetId = widgetId;
        jsonObject = new JsonObject();
        // The session token is read at construction time, so this request sends that value even if
        // the stored token changes before it runs.
        jsonObject.addProperty("api_session_token", DataStore.LoginUser.getSessionToken(context));
    }

    @Override
    public TakeAwayCartItemsResponse loadDataFromNetwork() throws Exception {
        // With a null retry policy, RoboSpice does not retry a failed call, so each run sends the
        // reorder to the server only once.
        setRetryPolicy(null);
        return getService().takeAwayReorder(apiVersion, appUid, widgetId, orderId, jsonObject);
    }
}
