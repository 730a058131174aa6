package com.brabenor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenor.app.Activities.SplashSreenFinel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README, not a test: surefire runs it only when asked for by name. It
 * starts the backend replacement, launches the launcher screen with that backend as its server,
 * plays the splash, follows the screens it opens and prints what the last one shows. With
 * -Dsession, a new user's session is stored first.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        StartTest.splashLasts(1000);
        System.out.println("Backend replacement on " + backend.port());
        if (System.getProperty("session") != null) {
            System.out.println("Stored session of " + signedIn("1").getName());
        }
        Activity screen = Robolectric.setupActivity(SplashSreenFinel.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (Intent intent = next(screen); intent != null && screen.isFinishing(); intent = next(screen)) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
