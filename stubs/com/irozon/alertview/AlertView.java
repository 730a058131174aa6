/*
 * Stand-in for the AlertView library, which is not served: a dialog with a title, a message and
 * one button per action. DIALOG puts the buttons side by side, IOS one under the other.
 */
package com.irozon.alertview;

import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.irozon.alertview.objects.AlertAction;

import java.util.ArrayList;
import java.util.List;

public class AlertView {
    private final String title;
    private final String message;
    private final AlertStyle style;
    private final List<AlertAction> actions = new ArrayList<>();

    public AlertView(String title, String message, AlertStyle style) {
        this.title = title;
        this.message = message;
        this.style = style;
    }

    public void addAction(AlertAction action) {
        actions.add(action);
    }

    /**
     * LIGHT is the only theme, and the dialog always has it.
     */
    public void setTheme(AlertTheme theme) {
    }

    public void show(AppCompatActivity activity) {
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(style == AlertStyle.DIALOG ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(activity, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(title).setMessage(message).setView(buttons).create();
        for (final AlertAction action : actions) {
            Button button = new Button(activity);
            button.setText(action.getTitle());
            button.setTextColor(action.getStyle() == AlertActionStyle.NEGATIVE ? Color.RED : Color.BLUE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    action.getListener().onActionClick(action);
                }
            });
            buttons.addView(button);
        }
        dialog.show();
    }
}
