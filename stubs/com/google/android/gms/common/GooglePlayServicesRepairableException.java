/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException, which the place picker
 * declares for a Play services app that needs an update. The stand-ins never throw it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
