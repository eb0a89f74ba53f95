// Stand-in for com.google.android.gms.location.places.Place of the legacy Play Services Places
// API, which is not served. A plain value holding what the app reads from a picked place.
package com.google.android.gms.location.places;

public class Place {

    private final CharSequence mName;
    private final CharSequence mAddress;
    private final CharSequence mPhoneNumber;

    public Place(CharSequence name, CharSequence address, CharSequence phoneNumber) {
        mName = name;
        mAddress = address;
        mPhoneNumber = phoneNumber;
    }

    public CharSequence getName() {
        return mName;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public CharSequence getPhoneNumber() {
        return mPhoneNumber;
    }
}
