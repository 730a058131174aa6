/*
 * Stand-in for the AlertView library, which is not served: how AlertView lays out its buttons.
 */
package com.irozon.alertview;

public enum AlertStyle {
    IOS, DIALOG
}
