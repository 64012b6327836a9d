package com.rt.market.fresh.home.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 测试用：本机替身服务器（首页、分类、搜索接口），App 指向它，门店选 1001。 */
public final class HomeServer {

    public static StubServer start() throws Exception {
        StubServer server = TestApp.startServer();
        lib.core.util.AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        LocationHelper.getInstance().getShopInfo().shopId = "1001";
        return server;
    }

    /** 让主线程处理消息，直到条件成立（最多 5 秒）。 */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", done.call());
    }
}
