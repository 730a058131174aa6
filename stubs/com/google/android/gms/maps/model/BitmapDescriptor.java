/*
 * Stand-in for Google Maps' BitmapDescriptor (see MapView): a marker icon, which nothing draws here.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
