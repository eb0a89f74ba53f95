/*
 * Wraps Log.i and Log.e; the caller object supplies the tag.
 */
package com.lannoren.appmakerstorenative.utils;

import android.util.Log;

/**
 * Logging tagged with the caller's class name.
 */
public class TagLog {

    public static void i(Object caller, String message) {
        // The caller must be non-null, since its class is read for the tag.
        Log.i(caller.getClass().getSimpleName(), message);
    }

    public static void e(Object caller, String message) {
        Log.e(caller.getClass().getSimpleName(), message);
    }
}
