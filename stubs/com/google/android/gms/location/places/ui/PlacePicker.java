/*
 * Stand-in for Google Places' PlacePicker, which is not served. The real picker is a screen of the
 * Google Play services app, which this machine lacks: IntentBuilder.build gives the picker's
 * Intent, which nothing here resolves, and getPlace reads the place that a result Intent carries
 * in the EXTRA_ extras below.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {
    public static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_ADDRESS = "place_address";
    public static final String EXTRA_LAT = "place_lat";
    public static final String EXTRA_LNG = "place_lng";

    public static Place getPlace(final Intent result, Context context) {
        final LatLng latLng = new LatLng(result.getDoubleExtra(EXTRA_LAT, 0), result.getDoubleExtra(EXTRA_LNG, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return result.getStringExtra(EXTRA_NAME);
            }

            @Override
            public CharSequence getAddress() {
                return result.getStringExtra(EXTRA_ADDRESS);
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static class IntentBuilder {

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION);
        }
    }
}
