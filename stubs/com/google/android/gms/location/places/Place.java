/*
 * Stand-in for Google Places' Place, which is not served: a picked place's name, address and
 * coordinates (see PlacePicker).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
