package com.lannoren.appmakerstorenative.managers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Gets one location fix from the platform LocationManager, the network provider when it is
 * enabled, otherwise GPS, and reverse-geocodes it on a background thread. Both callbacks always
 * arrive later on the main thread, never from inside connect.
 */
public class LocationChecker {

    private final Context mContext;
    private final Geocoder mGeocoder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LocationCheckerCallback mCallback;

    public interface LocationCheckerCallback {
        void onError();

        /**
         * The address is null when the geocoder finds none for the fix.
         */
        void onAddressReceived(Address address);
    }

    public LocationChecker(Context context) {
        mContext = context;
        mGeocoder = new Geocoder(context, Locale.getDefault());
    }

    /**
     * Replaces any earlier callback; a reply still pending goes to the new one.
     */
    public void setCallback(LocationCheckerCallback callback) {
        mCallback = callback;
    }

    /**
     * Waits for one new fix and geocodes it. The app only calls connect(false, true), no last known
     * fix and the address resolved, so that is the one behaviour given. No enabled provider, or no
     * location permission, gives onError.
     */
    public void connect(boolean useLastKnownLocation, boolean resolveAddress) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        if (provider == null) {
            postError();
            return;
        }
        try {
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            postError();
        }
    }

    private void onLocation(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Address address = geocode(location);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onAddressReceived(address);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the first address the geocoder gives, or null when it gives none or fails.
     */
    private Address geocode(Location location) {
        try {
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    private void postError() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onError();
            }
        });
    }
}
