/*
 * Wraps Toast.makeText(...).show() for a string resource id or text; showLong and both showError
 * overloads give the same long toast.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; errors stay on screen as long as long toasts.
 */
public class Toaster {

    /**
     * Like any Toast, this must be called on a thread with a Looper, normally the main thread.
     */
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
