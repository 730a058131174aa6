/*
 * Stand-in for the Ask permission library, which is not served: asks the user for the
 * permissions that the app does not hold yet, through ActivityCompat.requestPermissions. Only
 * the members that the app calls.
 */
package com.vistrav.ask;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Ask {
    private static final int REQUEST_CODE = 7171;

    private final Activity activity;
    private String[] permissions = new String[0];

    private Ask(Activity activity) {
        this.activity = activity;
    }

    public static Ask on(Activity activity) {
        return new Ask(activity);
    }

    public Ask forPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void go() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
