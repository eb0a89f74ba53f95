package com.lannoren.appmakerstorenative.fragments;

import android.support.v4.app.Fragment;

/**
 * The logged-in user's delivery addresses. The back end has no call for listing them yet, so the
 * screen has no list yet.
 */
public class MyDeliveryLocationsFragment extends Fragment {

    public static MyDeliveryLocationsFragment newInstance() {
        return new MyDeliveryLocationsFragment();
    }
}
