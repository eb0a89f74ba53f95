package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.google.gson.JsonObject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Turns this install's cart of a take-away gadget into an order, paid with the given payment
 * solution. The answer is the order, with its number.
 */
public class TakeAwayPlaceOrderRequest extends RetrofitSpiceRequest<JsonObject, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private long widgetId;
    private JsonObject jsonObject;

    public TakeAwayPlaceOrderRequest(Context context, long widgetId, String payment) {
        super(JsonObject.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        jsonObject = new JsonObject();
        jsonObject.addProperty("api_session_token", DataStore.LoginUser.getSessionToken(context));
        jsonObject.addProperty("payment", payment);
    }

    @Override
    public JsonObject loadDataFromNetwork() throws Exception {
        // Retries are disabled so one order is never placed twice.
        setRetryPolicy(null);
        return getService().takeAwayPlaceOrder(apiVersion, appUid, widgetId, jsonObject);
    }
}
