/*
 * Stand-in for the AlertView library, which is not served: one button of an AlertView.
 */
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.interfaces.AlertActionListener;

/**
 * Holds one dialog button's title, colour style and tap listener, fixed at construction.
 */
public class AlertAction {
    private final String title;
    private final AlertActionStyle style;
    private final AlertActionListener listener;

    public AlertAction(String title, AlertActionStyle style, AlertActionListener listener) {
        this.title = title;
        this.style = style;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public AlertActionStyle getStyle() {
        return style;
    }

    public AlertActionListener getListener() {
        return listener;
    }
}
