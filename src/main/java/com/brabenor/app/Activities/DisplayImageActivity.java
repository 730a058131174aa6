package com.brabenor.app.Activities;

import android.os.Bundle;
import android.support.v7.app.c_2;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brabenor.app.R;
import com.squareup.picasso.t;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Shows one zoomable image, whose path comes from the "img" extra.
 */
public class DisplayImageActivity extends c_2 {
    ImageViewTouch image;
    ImageView closeButton;
    String imageUrl;

    private void bindViews() {
        image = (ImageViewTouch) findViewById(R.id.img);
        image.setDisplayType(it.sephiroth.android.library.imagezoom.a_2.a_3.FIT_TO_SCREEN);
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
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        h().b();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_image);
        // This value is appended straight to the base path with no separator, so it should start
        // with "/"; a missing extra appends "null".
        imageUrl = getIntent().getStringExtra("img");
        bindViews();
        setListeners();
        t.b()
                .a("https://app-server.example/images" + imageUrl)               // url of the image
                .a(R.drawable.patio_00125)      //default placeholder , until the image is loaded
                 .a(image);                             //imageview to load

    }
}
