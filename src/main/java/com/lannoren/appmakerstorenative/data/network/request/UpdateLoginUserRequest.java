/*
 * Updates the user's profile in two steps inside loadDataFromNetwork. The service call sends the
 * JSON body, then the returned user is written locally through LoginRequest.saveLoginUser. Only
 * after that write does the same object reach the listener, so the local store already matches
 * what the listener receives.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Sends the changed profile fields and writes the profile answered into the login_user row.
 */
public class UpdateLoginUserRequest extends RetrofitSpiceRequest<DataStore.LoginUser, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private JsonObject body;
    private Context context;

    public UpdateLoginUserRequest(Context context, JsonObject body) {
        super(DataStore.LoginUser.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        // The application context is kept because the store is written later on a worker thread;
        // holding it avoids keeping the calling screen alive.
        this.context = context.getApplicationContext();
        this.body = body;
        // Retries are off, so a failed update is reported once instead of being sent again.
        setRetryPolicy(null);
    }

    @Override
    public DataStore.LoginUser loadDataFromNetwork() throws Exception {
        DataStore.LoginUser loginUser = getService().updateLoginUser(apiVersion, appUid, body);
        LoginRequest.saveLoginUser(context, loginUser.toValues());
        return loginUser;
    }
}
