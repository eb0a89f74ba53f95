/*
 * Sends the current and new password in one JSON body to the password endpoint and returns the
 * profile the back end answers; nothing is stored locally.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Changes the logged-in user's password; the back end checks the current one first.
 */
public class ChangePasswordRequest extends RetrofitSpiceRequest<DataStore.LoginUser, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private JsonObject body = new JsonObject();

    public ChangePasswordRequest(Context context, String currentPassword, String newPassword) {
        super(DataStore.LoginUser.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        body.addProperty("current_password", currentPassword);
        body.addProperty("new_password", newPassword);
        // A null retry policy makes RoboSpice send the request at most once, so a rejected current
        // password reaches the listener as a failure at once instead of being resent.
        setRetryPolicy(null);
    }

    @Override
    public DataStore.LoginUser loadDataFromNetwork() throws Exception {
        return getService().changePassword(apiVersion, appUid, body);
    }
}
