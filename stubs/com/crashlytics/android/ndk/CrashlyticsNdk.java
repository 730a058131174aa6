/*
 * Stand-in for Crashlytics' native crash kit, a crash-reporting service that can't be had here: a
 * kit that reports nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
