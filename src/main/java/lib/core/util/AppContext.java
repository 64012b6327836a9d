package lib.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.LinkedList;

/**
 * 应用上下文：全局 Context、Activity 栈、前后台状态、配置（manifest meta-data）及软键盘
 */
public class AppContext {

    private static Context context;

    private final LinkedList<Activity> activities = new LinkedList<>();
    private int startedCount;

    private AppContext() {
    }

    private static class InstanceHolder {
        private static final AppContext instance = new AppContext();
    }

    public static AppContext getInstance() {
        return InstanceHolder.instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 由 Application 创建时调用：保存全局 Context 并跟踪 Activity 栈与前后台
     */
    public void init(Application application) {
        context = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * 应用是否有可见的 Activity
     */
    public boolean isForeground() {
        return startedCount > 0;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public String getPreferencesName() {
        return context.getPackageName() + "_preferences";
    }

    /**
     * 读取 manifest 中 application 的 meta-data
     */
    public String getMetaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getConfig(String key) {
        return getMetaData(key);
    }

    /**
     * 环境名（meta-data ENV_NAME），未配置时为 Online
     */
    public String getEnvName() {
        String env = getConfig("ENV_NAME");
        return env == null ? "Online" : env;
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按资源名取字符串资源
     */
    public String getString(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * 拨打电话（打开拨号界面）
     */
    public void dialPhone(Context ctx, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 点击输入框右侧的清除图标时清空内容
     */
    public void bindClearEditText(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable right = editText.getCompoundDrawables()[2];
                if (right != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() > editText.getWidth() - editText.getPaddingRight() - right.getBounds().width()) {
                    editText.setText("");
                }
                return false;
            }
        });
    }
}
