package com.rt.market.fresh.home.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calmebex.actogo.R;

/**
 * 沉浸式状态栏工具
 */
public class StatusBarUtil {

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 页面滚动后状态栏的颜色
     */
    public static int getStatusBarColor(Activity activity) {
        return activity.getResources().getColor(R.color.home_status_bar);
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 创建一个与状态栏等高的View
     */
    public static View createStatusBarView(Activity activity, int color) {
        int height = getStatusBarHeight(activity);
        if (height <= 0) {
            return null;
        }
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 在容器顶部加入状态栏占位
     */
    public static void addStatusBarView(Activity activity, ViewGroup container) {
        View statusBarView = createStatusBarView(activity, getStatusBarColor(activity));
        if (statusBarView != null) {
            container.addView(statusBarView, 0);
        }
    }

    /**
     * 容器顶部留出状态栏高度
     */
    public static void fitStatusBar(Activity activity, ViewGroup container) {
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop() + getStatusBarHeight(activity),
                container.getPaddingRight(), container.getPaddingBottom());
    }
}
