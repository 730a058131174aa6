/*
 * Checks the app's opening screens under Robolectric: the splash opens Login only once its video
 * has played out and then finishes, and Login forwards straight to Home_View_Controller when a
 * session is stored. splashLasts sets the video length through the shadow MediaPlayer, and
 * StartApp calls it too.
 */
package com.brabenor.app;

import android.content.Intent;
import android.net.Uri;

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.Login;
import com.brabenor.app.Activities.SplashSreenFinel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 and J2: the splash, then Login, or the tab host for a stored session.
 */
public class StartTest extends AppTest {

    /**
     * Robolectric's MediaPlayer plays what it is told the splash video lasts.
     */
    static void splashLasts(int millis) {
        Uri splash = Uri.parse("android.resource://com.brabenor.app/" + R.raw.splash);
        // MediaInfo holds the duration and a zero preparation delay; it is keyed by this data
        // source, so it applies only if the splash plays the same resource URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), splash),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    @Test
    public void splashPlaysThenLoginShows() {
        splashLasts(1000);
        SplashSreenFinel splash = Robolectric.setupActivity(SplashSreenFinel.class);
        assertEquals(null, next(splash));
        // 1100 ms passes the 1000 ms duration set above, so playback completes and the next screen
        // starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent login = next(splash);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSessionSkipsLogin() throws Exception {
        signedIn("1");
        Login login = Robolectric.setupActivity(Login.class);
        assertEquals(Home_View_Controller.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
