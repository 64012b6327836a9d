package com.rt.market.fresh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.rt.market.fresh.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * App 的启动（README 的启动命令运行它）：启动替身服务器，FMApplication 已由宿主创建，
 * 打开清单里的启动页，打印屏幕上的文字。
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.startServer();
        System.setProperty("actogo.location", System.getProperty("actogo.location", TestApp.PUDONG));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(RuntimeEnvironment.getApplication(), launcher.getName())).setup().get();
        TestApp.settle();
        // 未登录时，启动页 8 秒后才定位，再按位置取首页
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        TestApp.settle();
        String text = TestApp.screenText(activity.getWindow().getDecorView());
        System.out.println("==== " + launcher.getSimpleName() + " ====\n" + text);
        assertTrue(activity instanceof MainActivity);
    }
}
