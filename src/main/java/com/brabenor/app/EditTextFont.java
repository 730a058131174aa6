package com.brabenor.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText that the layouts name. No font is named for it, so it keeps the default one.
 */
public class EditTextFont extends EditText {

    public EditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
