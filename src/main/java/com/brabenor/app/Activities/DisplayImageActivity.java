/*
 * Shows one server image full screen with pinch zoom. The caller passes a relative path in the
 * "img" extra; onCreate joins it to the server root and Picasso loads it into the zoomable view,
 * showing a placeholder until it arrives. The close button finishes the activity.
 */
package com.brabenor.app.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brabenor.app.R;
import com.brabenor.app.config.ApiConfig;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class DisplayImageActivity extends AppCompatActivity {
    ImageViewTouch image;
    ImageView closeButton;
    String imageUrl;

    private void bindViews() {
        image = (ImageViewTouch) findViewById(R.id.img);
        // FIT_TO_SCREEN scales the image to fit the view before any zoom.
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        closeButton = (ImageView) findViewById(R.id.ivClose);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView for the window feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_image);
        // Without the extra this is null, and the concatenation below would request the server
        // root followed by "null".
        imageUrl = getIntent().getStringExtra("img");
        bindViews();
        setListeners();
        // Loading runs asynchronously; the placeholder stays until the image arrives.
        Picasso.get()
                .load(ApiConfig.serverRoot() + imageUrl)               // url of the image
                .placeholder(R.drawable.patio_00125)      //default placeholder , until the image is loaded
                 .into(image);                             //imageview to load

    }
}
