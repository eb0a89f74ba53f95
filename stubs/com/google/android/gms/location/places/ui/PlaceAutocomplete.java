// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocomplete of the legacy Play
// Services Places API, which is not served. It builds the intent for a place picker and reads the
// picker's result back from the extras named here.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static final int MODE_OVERLAY = 2;

    /**
     * Result code of a picker that failed; its status is in EXTRA_STATUS.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    /**
     * Extras of the picker intent (the mode) and of its result (the place, or the status).
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_STATUS = "status";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getCharSequenceExtra(EXTRA_NAME), intent.getCharSequenceExtra(EXTRA_ADDRESS),
                intent.getCharSequenceExtra(EXTRA_PHONE_NUMBER));
    }

    public static Status getStatus(Context context, Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {

        private final int mMode;

        public IntentBuilder(int mode) {
            mMode = mode;
        }

        /**
         * Declares the library's exceptions so callers handle them; this stand-in never throws.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE).putExtra(EXTRA_MODE, mMode);
        }
    }
}
