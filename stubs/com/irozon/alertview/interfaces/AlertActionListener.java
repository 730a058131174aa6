/*
 * Stand-in for the AlertView library, which is not served: called when an action's button is
 * tapped.
 */
package com.irozon.alertview.interfaces;

import com.irozon.alertview.objects.AlertAction;

public interface AlertActionListener {
    void onActionClick(AlertAction action);
}
