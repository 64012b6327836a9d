package com.rt.market.fresh.center;

import android.view.View;
import android.widget.TabHost;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.stub.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** 会员中心测试的公共步骤：启动替身服务器、以一个新用户登录、等待异步回答。 */
public final class CenterTests {

    private static int users;

    /** 启动替身服务器并让 App 指向它，登录一个新用户，返回令牌 */
    public static String login() throws Exception {
        TestApp.startServer();
        String token = StubServer.issueToken("1380000" + String.format("%04d", ++users));
        UserSession.getInstance().setToken(token);
        return token;
    }

    /** 从启动页进入"我的"：打开 MainActivity，切到"我的"页签，返回会员中心页 */
    public static CenterFragment center() throws Exception {
        MainActivity main = TestApp.startMain(null);
        // 点"我的"页签（Robolectric 的 TabHost 不把页签视图放进 TabWidget，点击即切换到该页签）
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_CENTER);
        TestApp.settle();
        return (CenterFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    /** 处理主线程消息直到条件成立（最多 10 秒） */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** 量好并摆好列表，让 RecyclerView 绑定出各项的视图 */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }
}
