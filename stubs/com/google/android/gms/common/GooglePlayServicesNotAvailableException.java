/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException, which the place
 * picker declares for a missing Play services app. The stand-ins never throw it.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
