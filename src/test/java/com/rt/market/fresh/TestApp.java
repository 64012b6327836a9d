package com.rt.market.fresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.stub.StubServer;

import org.robolectric.Robolectric;

import java.time.Duration;

import lib.core.callback2.RequestQueue;

/** 测试与启动共用：启动替身服务器并让 App 指向它，等请求答完，读出屏幕上的文字。 */
public final class TestApp {

    private TestApp() {
    }

    /** 启动替身服务器（端口取系统属性 actogo.port，缺省取空闲端口），App 的各环境都指向它。 */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("actogo.port", 0));
        System.setProperty("actogo.server", server.baseUrl());
        AppContext.setInstance(null);
        return server;
    }

    /** 浦东一处门店配送范围内的位置（高德定位替身的 actogo.location） */
    public static final String PUDONG = "31.221,121.544,上海市,上海市,021,浦东新区,310115,陆家嘴";

    /** 在 location（为 null 时用已有的设置）打开 App 的首页：未登录时 App 8 秒后才定位，再按位置取首页，等请求答完。 */
    public static MainActivity startMain(String location) throws InterruptedException {
        if (location != null) {
            System.setProperty("actogo.location", location);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        settle();
        return main;
    }

    /** 按 App 发出的 Intent 打开下一个页面 */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** 让主线程处理消息，直到请求队列空了（最多 10 秒）。 */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!RequestQueue.getInstance().getQueue().isEmpty() && System.currentTimeMillis() < end);
    }

    /** 屏幕上可见的文字，一行一个 TextView。 */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** 手指在 view 上从上往下拖 distance 再松开（下拉刷新） */
    public static void pull(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    /** 视图树中文字为 text 的 TextView，没有时为 null */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
