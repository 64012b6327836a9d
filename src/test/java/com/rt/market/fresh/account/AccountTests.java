package com.rt.market.fresh.account;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.stub.AccountStub;
import com.rt.market.fresh.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** 账户与地址测试的公共步骤：启动替身服务器、在服务器上注册用户、等待异步回答。 */
public final class AccountTests {

    private static long phones = System.nanoTime() % 10000000;

    /** 启动替身服务器并让 App 指向它，App 处于未登录状态 */
    public static void server() throws Exception {
        TestApp.startServer();
        UserSession.getInstance().setGuid(null);
        UserSession.getInstance().setToken(null);
    }

    /** 以一个新注册的用户登录，返回手机号 */
    public static String login() throws Exception {
        String phone = newUser("fresh123");
        JSONObject body = post("login", new JSONObject().fluentPut("username", phone).fluentPut("password", "fresh123"))
                .getJSONObject("body");
        UserSession.getInstance().setToken(body.getString("token"));
        UserSession.getInstance().setGuid(body.getString("memGuid"));
        return phone;
    }

    /** 未登录的用户从启动页点常购标签，App 打开登录页 */
    public static LoginActivity loginPage() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_FREQUENT_BUY);
        return Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
    }

    /** 一个未注册的手机号 */
    public static String phone() {
        return "139" + String.format("%08d", ++phones);
    }

    /** 在服务器上用短信验证码注册一个用户，返回手机号 */
    public static String newUser(String password) throws Exception {
        server();
        String phone = phone();
        post("getPhoneCode", new JSONObject().fluentPut("phone", phone).fluentPut("mode", 3));
        post("register", new JSONObject().fluentPut("username", phone).fluentPut("password", password)
                .fluentPut("captcha", AccountStub.sentCode(phone)));
        return phone;
    }

    public static JSONObject post(String name, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.get().baseUrl() + "/" + name).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 密码登录页的账号框：用户先点一下（按下、抬起），之后输入的才替代上次登录的账号 */
    public static void typeAccount(View page, String account) {
        EditText edit = (EditText) page.findViewById(R.id.et_login_account);
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        edit.setText("");
        edit.setText(account);
    }

    /** 等下一个由 activity 启动的页面 */
    public static Intent next(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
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
}
