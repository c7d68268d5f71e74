/*
 * Stand-in for the Google Places PlacePicker, which is not served at a usable version: the builder
 * gives an Intent, and getPlace reads the picked place back from the result Intent. There is no
 * picker screen; nothing in the app answers the Intent.
 *
 * The Intent built: action ACTION; if bounds were set, the double extras EXTRA_SW_LAT,
 * EXTRA_SW_LNG, EXTRA_NE_LAT and EXTRA_NE_LNG ("sw_lat", "sw_lng", "ne_lat", "ne_lng").
 *
 * The result Intent read by getPlace (and by PlaceAutocomplete.getPlace): string extras
 * EXTRA_PLACE_ID ("place_id") and EXTRA_PLACE_NAME ("place_name"), double extras EXTRA_PLACE_LAT
 * ("place_lat") and EXTRA_PLACE_LNG ("place_lng"). Without both coordinates getPlace gives null.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {
    public static final String ACTION = "com.google.android.gms.location.places.ui.PlacePicker";
    public static final String EXTRA_SW_LAT = "sw_lat";
    public static final String EXTRA_SW_LNG = "sw_lng";
    public static final String EXTRA_NE_LAT = "ne_lat";
    public static final String EXTRA_NE_LNG = "ne_lng";
    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LAT) || !intent.hasExtra(EXTRA_PLACE_LNG)) {
            return null;
        }
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0));
        return new Place(intent.getStringExtra(EXTRA_PLACE_ID), intent.getStringExtra(EXTRA_PLACE_NAME), latLng);
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /**
         * Unlike the Places builder, this one declares no checked exceptions, never checks for
         * Play services and ignores the activity.
         */
        public Intent build(Activity activity) {
            Intent intent = new Intent(ACTION);
            if (bounds != null) {
                intent.putExtra(EXTRA_SW_LAT, bounds.southwest.latitude);
                intent.putExtra(EXTRA_SW_LNG, bounds.southwest.longitude);
                intent.putExtra(EXTRA_NE_LAT, bounds.northeast.latitude);
                intent.putExtra(EXTRA_NE_LNG, bounds.northeast.longitude);
            }
            return intent;
        }
    }
}
