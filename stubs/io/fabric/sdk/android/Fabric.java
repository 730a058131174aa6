/*
 * Stand-in for Fabric, a crash-reporting service that can't be had here: starting it with its
 * kits reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
