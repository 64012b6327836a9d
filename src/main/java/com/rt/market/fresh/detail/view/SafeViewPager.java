/*
 * A ViewPager that runs the base touch and intercept handling but catches any
 * IllegalArgumentException from them, prints its stack trace and treats the event as not consumed
 * or not intercepted. It keeps no state of its own.
 */
package com.rt.market.fresh.detail.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 异常处理ViewPager
 */
public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    /**
     * Android calls this two-argument constructor when the view is inflated from an XML layout.
     */
    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 吞掉触摸处理中的IllegalArgumentException
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean retVal;
        try {
            retVal = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // After the exception the event is reported as unhandled instead of crashing the app.
            retVal = false;
        }

        return retVal;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean retVal;
        try {
            retVal = super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false means the pager does not take over this gesture, so its child views
            // keep receiving the events.
            retVal = false;
        }

        return retVal;
    }
}
