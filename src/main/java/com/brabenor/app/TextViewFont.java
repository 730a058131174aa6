package com.brabenor.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the layouts name. No font is named for it, so it keeps the default one.
 */
public class TextViewFont extends TextView {

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
