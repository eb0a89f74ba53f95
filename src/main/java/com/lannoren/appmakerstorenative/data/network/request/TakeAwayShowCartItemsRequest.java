/*
 * Loads the take-away cart items for a widget, sending the session token read when the request is
 * built.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayShowCartItemsRequest extends RetrofitSpiceRequest<TakeAwayCartItemsResponse, LannorenApi> {

    /**
     * The canonical class name gives one key per request class.
     */
    public static final String CACHE_KEY = TakeAwayShowCartItemsRequest.class.getCanonicalName();
    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private String apiSessionToken;

    public TakeAwayShowCartItemsRequest(Context context, long widgetId) {
        super(TakeAwayCartItemsResponse.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.widgetId = widgetId;
        // The token is a snapshot taken here; a later login or logout does not change what this
        // request sends.
        apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public TakeAwayCartItemsResponse loadDataFromNetwork() throws Exception {
        // Unlike the reorder request, this one keeps the base request's default retry policy.
        return getService().takeAwayShowCartItems(apiVersion, appUid, widgetId, apiSessionToken);
    }

}
