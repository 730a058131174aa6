/*
 * Full-screen launch screen that plays a muted video from the raw resources once and, when
 * playback ends, opens Login and closes itself. Crash reporting starts here before the layout is
 * set. The saved session token is read only to log whether it exists.
 */
package com.brabenor.app.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.brabenor.app.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

import io.fabric.sdk.android.Fabric;

public class SplashSreenFinel extends Activity {

    public ScalableVideoView videoView;
    SharedPreferences preferences;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags must be set before any content is added;
        // requestWindowFeature throws if called after setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Crashlytics, with its NDK kit, is set up before anything else so that failures later in
        // onCreate can be reported.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        preferences = getSharedPreferences("userData", MODE_PRIVATE);
        // Only "missing" or "present" is logged, never the token value; an absent key reads as ""
        // and counts as missing.
        Log.d("TOKEN", "token is :" + (preferences.getString("token", "").isEmpty() ? "missing" : "present"));
        videoView = (ScalableVideoView) findViewById(R.id.videoView);
        // If loading or preparing the video throws, the exception is printed and onCreate carries
        // on, so the completion listener below is still attached.
        try {
            videoView.setRawData(R.raw.splash);
            videoView.setVolume(0f, 0f);
            videoView.setLooping(false);
            // Playback starts only once the player reports it is prepared.
            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With looping off, this fires once at the end of the clip and is the only path from this
        // screen to Login.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Intent intent = new Intent(SplashSreenFinel.this, Login.class);
                // CLEAR_TOP removes any activities above an existing Login in the task instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing the splash keeps it out of the back stack, so Back from Login does not
                // replay the video.
                finish();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
