/*
 * Turns a ViewPager into one whose swiping can be switched off: with setNoScroll(true) it neither
 * intercepts nor handles touch events, so users cannot drag between pages. setCurrentItem is not
 * overridden, so code can still change pages.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean noScroll = false;

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (noScroll) {
			// Returning false leaves the event unconsumed, so the pager does not react and the
			// event is handed back to the parent.
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Not intercepting lets child views of the pages still receive their touches.
		if (noScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}
}
