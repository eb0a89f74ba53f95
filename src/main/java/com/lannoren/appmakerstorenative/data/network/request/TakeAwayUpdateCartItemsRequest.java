/*
 * Sends an updated set of take-away cart items for a widget and returns the cart items from the
 * response. The session token is added to the caller's entity when the request is built.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayCartItemsResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayUpdateCartItemsRequest extends RetrofitSpiceRequest<TakeAwayCartItemsResponse, LannorenApi> {

    /**
     * The canonical class name gives one key per request class.
     */
    public static final String CACHE_KEY = TakeAwayUpdateCartItemsRequest.class.getCanonicalName();
    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private TakeAwayUpdateCartEntity entity;

    public TakeAwayUpdateCartItemsRequest(Context context, long widgetId, TakeAwayUpdateCartEntity entity) {
        super(TakeAwayCartItemsResponse.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        this.widgetId = widgetId;
        this.entity = entity;
        // The token is written into the entity the caller passed in, so that object itself is
        // changed, with the token as it stood at construction time.
        entity.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public TakeAwayCartItemsResponse loadDataFromNetwork() throws Exception {
        // The entity is passed whole to takeAwayUpdateCartItems, and the retry policy is left at
        // the base request's default.
        return getService().takeAwayUpdateCartItems(apiVersion, appUid, widgetId, entity);
    }

}
