package com.brabenor.app.Util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brabenor.app.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the image at url full size in a popup over the screen of the anchor view; a tap closes
 * it. Building it is the whole action. The placeholder, when given, shows while the image loads.
 */
public class PhotoPopup {

    public PhotoPopup(Activity activity, int layout, View anchor, String url, Drawable placeholder) {
        View content = activity.getLayoutInflater().inflate(layout, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Picasso.get().load(url).placeholder(placeholder).into((ImageView) content.findViewById(R.id.ivPhoto));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
