/*
 * Stand-in for the SwipeRevealLayout library's ViewBinderHelper, which is not served: it keeps
 * which rows are open by the key each row is bound with, so that a recycled row shows the state
 * of the item it now shows. Only the members that the app calls.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {
    private final Map<String, Boolean> openRows = new HashMap<>();

    public void bind(SwipeRevealLayout layout, String key) {
        layout.openRows = openRows;
        layout.key = key;
        layout.setOpen(Boolean.TRUE.equals(openRows.get(key)));
    }
}
