/*
 * Stand-in for the SwipeRevealLayout library, which is not served: a row of two children, the
 * first (the secondary view) under the second (the main view) at its right edge. Dragging the
 * main view to the left reveals the secondary view; let go past half its width, the row stays
 * open, otherwise it closes. Only the members that the app calls.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Map;

public class SwipeRevealLayout extends ViewGroup {
    private final int touchSlop;
    private float downX, downY, startTranslation;
    private boolean dragging;
    private boolean open;

    /** ViewBinderHelper's record of the open rows, and this row's key in it. */
    Map<String, Boolean> openRows;
    String key;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View secondary() {
        return getChildAt(0);
    }

    private View main() {
        return getChildAt(1);
    }

    void setOpen(boolean open) {
        this.open = open;
        if (openRows != null) {
            openRows.put(key, open);
        }
        main().setTranslationX(open ? -secondary().getWidth() : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(main(), widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main().getMeasuredWidth(), widthMeasureSpec);
        int height = main().getMeasuredHeight();
        secondary().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        secondary().layout(width - secondary().getMeasuredWidth(), 0, width, height);
        main().layout(0, 0, width, height);
        if (!dragging) {
            main().setTranslationX(open ? -secondary().getMeasuredWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /**
     * Follows a horizontal drag once it passes the touch slop; from then on the row, not its
     * children nor the list, gets the touch.
     */
    private boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = main().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    main().setTranslationX(Math.max(-secondary().getWidth(), Math.min(0, startTranslation + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setOpen(main().getTranslationX() < -secondary().getWidth() / 2f);
                    return true;
                }
                break;
        }
        return dragging;
    }
}
