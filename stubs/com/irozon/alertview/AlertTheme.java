/*
 * Stand-in for the AlertView library, which is not served: the dialog's theme.
 */
package com.irozon.alertview;

public enum AlertTheme {
    LIGHT
}
