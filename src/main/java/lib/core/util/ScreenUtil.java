package lib.core.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与导航栏
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    private static class InstanceHolder {
        private static final ScreenUtil instance = new ScreenUtil();
    }

    public static ScreenUtil getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean isNetworkAvailable() {
        return DeviceInfo.isNetworkAvailable();
    }

    public float getScreenWidth() {
        return DeviceInfo.getInstance().getScreenWidth();
    }

    public float getScreenHeight() {
        return DeviceInfo.getInstance().getScreenHeight();
    }

    /**
     * 窗口的实际高度大于可用高度时有虚拟导航栏
     */
    public boolean hasNavBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return real.heightPixels > usable.heightPixels;
    }

    public int getNavBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
