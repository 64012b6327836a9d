package com.rt.market.fresh.common.cart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.BigDataItem;
import com.rt.market.fresh.stub.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import lib.core.callback2.ResponseCallback;

/** 商详与购物车测试的公共步骤：本机替身服务器（CartStub）、新用户登录、加购、等待异步回答。 */
public final class CartTests {

    private static int users;

    /** 启动替身并让 App 指向它，在门店 store 以一个新用户登录，返回用户名 */
    public static String login(String store) throws Exception {
        TestApp.startServer();
        String user = "cart" + (++users);
        UserSession.getInstance().setToken(StubServer.issueToken(user));
        UserSession.getInstance().setGuid(user);
        setStore(store);
        return user;
    }

    public static void setStore(String store) {
        LocationHelper.getInstance().setShopAndNotify("31.2", "121.5", "门店" + store, "", store);
    }

    /** 经 CartHelper 把货品加入购物车 */
    public static void add(String sku, int qty) throws Exception {
        BigDataItem item = new BigDataItem();
        item.sm_seq = sku;
        item.needBuyQty = qty;
        final boolean[] done = {false};
        CartHelper.addToCart(item, "", new ResponseCallback() {
            @Override
            public void onResponseFinish(int what) {
                done[0] = true;
            }
        }, null);
        await(() -> done[0]);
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
}
