/*
 * Stand-in for Fabric, a crash-reporting service that can't be had here: a kit that reports nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
