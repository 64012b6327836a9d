/*
 * Singleton helpers that make a view focusable before requesting focus, measure the size a view
 * wants, and read its position on screen.
 */
package lib.core.util;

import android.view.View;

/**
 * View 帮助类
 */
public class ViewHelper {

	private ViewHelper() {
	}

	private static class InstanceHolder {
		private static final ViewHelper instance = new ViewHelper();
	}

	public static final ViewHelper getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 想要获得焦点就必须为Focusable与FocusableInTouchMode设为True
	 */
	public final void requestFocus(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}

	/**
	 * 获得 View 的高度
	 */
	public final int measureHeight(View v) {
		return measureHeight(v, 0);
	}

	/**
	 * 获得 View 的高度
	 */
	public final int measureHeight(View v, int hMode) {
		int h = 0;
		if (null != v) {
			// Width and height both get size 0 with the given mode. The default mode 0 is
			// MeasureSpec.UNSPECIFIED, so the view reports the size it wants, and a null view
			// yields 0.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, hMode), View.MeasureSpec.makeMeasureSpec(0, hMode));
			h = v.getMeasuredHeight();
		}
		return h;
	}

	/**
	 * 获得 View 的宽度
	 */
	public final int measureWidth(View v) {
		return measureWidth(v, 0);
	}

	/**
	 * 获得 View 的宽度
	 */
	public final int measureWidth(View v, int wMode) {
		int w = 0;
		if (null != v) {
			// Same measure pass as measureHeight, reading the width instead.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, wMode), View.MeasureSpec.makeMeasureSpec(0, wMode));
			w = v.getMeasuredWidth();
		}
		return w;
	}

	/**
	 * 获得 View 的X坐标
	 */
	public final int getScreenX(View v) {
		int[] xy = new int[2];
		// Fills the array with x and y on screen, so v must not be null here.
		v.getLocationOnScreen(xy);
		return xy[0];
	}

	/**
	 * 获得 View 的Y坐标
	 */
	public final int getScreenY(View v) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		return xy[1];
	}
}
