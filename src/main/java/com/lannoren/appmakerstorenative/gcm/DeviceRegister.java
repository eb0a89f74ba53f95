/*
 * Runs on a new thread: it fetches a push token from Google Cloud Messaging with the app's sender
 * id and compares it with the token saved under "gcm_sent_token". Only when they differ does it
 * post the token to the back end through a Retrofit client built for the app's server URL. The
 * token is saved after the post returns, so a failed fetch or post leaves the old value and a
 * later call tries again.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.AppSpiceService;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;

import retrofit.RestAdapter;

/**
 * Registers the device for push messages: obtains its push token and sends it to the back end.
 * The token last sent is kept in the default shared preferences, so it is sent only once.
 */
public class DeviceRegister {

    private static final String TAG = "DeviceRegister";
    private static final String SENT_TOKEN = "gcm_sent_token";

    public static void registerInBackground(Context context) {
        // The application context is used so the thread holds no reference to an activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                try {
                    String token = GoogleCloudMessaging.getInstance(appContext)
                            .register(appContext.getString(R.string.gcm_sender_id));
                    // On a first run nothing is saved, the stored value is null, and any token
                    // differs from it.
                    if (token.equals(prefs.getString(SENT_TOKEN, null))) {
                        return;
                    }
                    LannorenApi api = new RestAdapter.Builder()
                            .setEndpoint(AppSpiceService.getServerUrl(appContext))
                            .build().create(LannorenApi.class);
                    JsonObject body = new JsonObject();
                    body.addProperty("token", token);
                    api.registerDevice(appContext.getString(R.string.api_version),
                            appContext.getString(R.string.api_key), body);
                    // Reached only when registerDevice returned without throwing.
                    prefs.edit().putString(SENT_TOKEN, token).apply();
                } catch (Exception e) {
                    // Tried again on the next start.
                    Log.e(TAG, "Device registration failed", e);
                }
            }
        }).start();
    }
}
