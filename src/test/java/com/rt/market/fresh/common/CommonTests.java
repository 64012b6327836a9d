package com.rt.market.fresh.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rt.market.fresh.TestApp;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 公共页面测试的步骤：本机替身服务器（CommonStub）、等待异步回答、取 App 发出的页面 */
public final class CommonTests {

    /** 启动替身并让 App 指向它，返回它的地址 */
    public static String serve() throws Exception {
        return TestApp.startServer().baseUrl();
    }

    /** 处理主线程消息（时钟随之前进）直到条件成立 */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** App 经应用 Context 打开的下一个 type 页面的 Intent（跳过其他页面） */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }
}
