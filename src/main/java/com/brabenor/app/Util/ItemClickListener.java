package com.brabenor.app.Util;

import android.view.View;

/**
 * Row click callback of the adapters' holders. isLongClick tells a long press from a tap.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
