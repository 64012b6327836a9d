/*
 * Routes each View operation to the newest platform method available on the running Android
 * version, falling back to an older equivalent or doing nothing.
 */
package lib.component.ptr.compat;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Helper for accessing features in {@link View}.
 */
public class ViewCompat {

	public static void postOnAnimationCompat(View v, Runnable r) {
		if (Build.VERSION.SDK_INT >= 16) {
			Api16Impl.postOnAnimation(v, r);
		} else {
			// Without vsync posting before API 16, a fixed 16 ms delay roughly matches one frame
			// at 60 fps.
			v.postDelayed(r, 16);
		}
	}

	public static void setBackgroundCompat(View v, Drawable b) {
		if (Build.VERSION.SDK_INT >= 16) {
			Api16Impl.setBackground(v, b);
		} else {
			v.setBackgroundDrawable(b);
		}
	}

	public static void setLayerTypeCompat(View v, int layerType) {
		// Below API 11 nothing happens, so the view keeps its default layer type.
		if (Build.VERSION.SDK_INT >= 11) {
			Api11Impl.setLayerType(v, layerType);
		}
	}

	/**
	 * Calls to newer APIs live in nested classes and are reached only after the SDK check.
	 */
	@TargetApi(16)
	static class Api16Impl {
		public static void postOnAnimation(View view, Runnable runnable) {
			view.postOnAnimation(runnable);
		}

		public static void setBackground(View view, Drawable background) {
			view.setBackground(background);
		}
	}

	@TargetApi(11)
	static class Api11Impl {
		public static void setLayerType(View view, int layerType) {
			view.setLayerType(layerType, null);
		}
	}
}
