// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of play-services-gcm, which is not
// served. It gives this app on this device a fixed push token for a sender, without a network.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Blocks like the real call, so it must not run on the main thread.
     */
    public String register(String... senderIds) throws IOException {
        return "token-" + senderIds[0] + "-" + mContext.getPackageName();
    }
}
