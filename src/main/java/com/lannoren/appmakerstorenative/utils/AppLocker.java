package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

/**
 * Records whether the back end has blocked the app, in the default shared preferences so the lock
 * survives a restart, and supplies the lock screen.
 */
public class AppLocker {

    private static final String APP_LOCKED = "app_locked";

    /**
     * Returns the lock screen while the app is locked, otherwise null.
     */
    public static Fragment checkIfAppLockedAndGetLockFragment(Activity activity) {
        boolean locked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(APP_LOCKED, false);
        return locked ? getLockFragment() : null;
    }

    /**
     * The caller may pass the activity after it is gone (null); then nothing can be recorded.
     */
    public static void lockApp(Activity activity) {
        if (activity != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(APP_LOCKED, true).apply();
        }
    }

    public static void unlockApp(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(APP_LOCKED).apply();
    }

    public static Fragment getLockFragment() {
        return new LockFragment();
    }

    /**
     * A plain screen saying that the app is blocked.
     */
    public static class LockFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.app_blocked);
            return textView;
        }
    }
}
