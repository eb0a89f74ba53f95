package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;

/**
 * Device registration for push messages. The push client library is not part of this build, so
 * there is no token to obtain and nothing is registered.
 */
public class DeviceRegister {

    public static void registerInBackground(Context context) {
    }
}
