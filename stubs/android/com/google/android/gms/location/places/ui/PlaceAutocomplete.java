/*
 * Stand-in for the Google Places PlaceAutocomplete, which is not served at a usable version: the
 * builder gives an Intent (action ACTION, int extra EXTRA_MODE "mode"), and getPlace reads the
 * picked place back from the result Intent with the extras described in PlacePicker. There is no
 * search screen; nothing in the app answers the Intent.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {
    public static final String ACTION = "com.google.android.gms.location.places.ui.PlaceAutocomplete";
    public static final String EXTRA_MODE = "mode";
    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static Place getPlace(Context context, Intent intent) {
        return PlacePicker.getPlace(context, intent);
    }

    /**
     * Only RESULT_ERROR leads here, and the stand-in has no details to give.
     */
    public static Status getStatus(Context context, Intent intent) {
        // The intent is ignored here; the Places PlaceAutocomplete reads the status back from it.
        return new Status(CommonStatusCodes.ERROR);
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) {
            return new Intent(ACTION).putExtra(EXTRA_MODE, mode);
        }
    }
}
