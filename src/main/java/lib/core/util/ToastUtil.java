/*
 * Shows short or long toasts from text or a string resource, always through the context returned
 * by AppContext.getContext(). showLong and showShort pick the duration and delegate to show3 or
 * show2.
 */
package lib.core.util;

import android.widget.Toast;

/**
 * Toast 帮助类
 */
public class ToastUtil
{
	/**
	 * Throws even when reached by reflection.
	 */
	private ToastUtil()
	{
		/* CANNOT BE INSTANTIATED */
		throw new AssertionError();
	}
	public static final void show3(CharSequence text, int duration)
	{
		Toast.makeText(AppContext.getContext(), text, duration).show();
	}
	public static final void show2(int resid, int duration)
	{
		Toast.makeText(AppContext.getContext(), resid, duration).show();
	}
	public static final void showLong(CharSequence text)
	{
		show3(text, Toast.LENGTH_LONG);
	}
	public static final void showLong(int resid)
	{
		show2(resid, Toast.LENGTH_LONG);
	}
	public static final void showShort(CharSequence text)
	{
		show3(text, Toast.LENGTH_SHORT);
	}
	public static final void showShort(int resid)
	{
		show2(resid, Toast.LENGTH_SHORT);
	}
}
