/*
 * Stand-in for the AlertView library, which is not served: NEGATIVE actions show in red,
 * POSITIVE ones in blue.
 */
package com.irozon.alertview;

public enum AlertActionStyle {
    NEGATIVE, POSITIVE
}
