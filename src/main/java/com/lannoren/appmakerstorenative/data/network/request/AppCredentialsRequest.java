/*
 * Sends the session token held so far in a JSON body and persists the token the back end answers
 * in the default SharedPreferences, so the next call continues the same session.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.google.gson.JsonObject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Asks the back end for this install's session credentials, sending the session token already
 * held (or none), and stores the returned token for DataStore.LoginUser.getSessionToken.
 */
public class AppCredentialsRequest extends RetrofitSpiceRequest<AppCredentials, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private Context context;

    public AppCredentialsRequest(Context context) {
        super(AppCredentials.class, LannorenApi.class);
        this.apiVersion = context.getString(com.lannoren.appmakerstorenative.R.string.api_version);
        this.appUid = context.getString(com.lannoren.appmakerstorenative.R.string.api_key);
        // Only the application context is kept, because loadDataFromNetwork runs later in the
        // spice service and reads preferences with it.
        this.context = context.getApplicationContext();
    }

    @Override
    public AppCredentials loadDataFromNetwork() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("api_session_token", DataStore.LoginUser.getSessionToken(context));
        AppCredentials appCredentials = getService().getAppCredentials(apiVersion, appUid, body);
        // apply() updates the in-memory preferences at once and saves to disk in the background,
        // so the next credentials request sends this token back.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(DataStore.LoginUser.PREF_SESSION_TOKEN, appCredentials.apiSessionToken)
                .apply();
        return appCredentials;
    }
}
