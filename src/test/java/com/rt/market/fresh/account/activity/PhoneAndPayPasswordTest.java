package com.rt.market.fresh.account.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static com.rt.market.fresh.account.AccountTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.account.fragment.LoginFragment;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.stub.AccountStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndPayPasswordTest {

    /** 设置支付密码：短信验证码发到绑定的手机（页面上是掩码），提交后服务器记下新的支付密码 */
    @Test
    public void setsThePayPasswordWithAnSmsCode() throws Exception {
        String phone = AccountTests.login();
        Activity host = Robolectric.setupActivity(Activity.class);
        SetPayPwdActivity.start(host, SetPayPwdActivity.TYPE_SET, phone.substring(0, 3) + "****" + phone.substring(7), null);
        SetPayPwdActivity pay = Robolectric.buildActivity(SetPayPwdActivity.class, AccountTests.next(host)).setup().get();
        pay.findViewById(R.id.tv_get_sscode).performClick();
        await(() -> AccountStub.sentCode(phone) != null);
        type(pay, R.id.edt_input_sscode, AccountStub.sentCode(phone));
        type(pay, R.id.edt_input_new_pwd, "246810");
        pay.findViewById(R.id.tv_ok).performClick();
        await(pay::isFinishing);
        assertEquals("1", AccountTests.post("passwordUserInfo", new JSONObject().fluentPut("userName", phone))
                .getJSONObject("body").getString("isSetPayPassword"));
    }

    /** 没绑手机的老账号登录后先绑定手机号，绑好后登录完成 */
    @Test
    public void bindsAPhoneAfterLoggingInWithAnAccountThatHasNone() throws Exception {
        AccountTests.server();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        final View[] page = new View[1];
        await(() -> {
            for (android.support.v4.app.Fragment f : login.getSupportFragmentManager().getFragments()) {
                if (f instanceof LoginFragment && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        AccountTests.typeAccount(page[0], "lili2016");
        ((EditText) page[0].findViewById(R.id.edt_login_pwd)).setText("abc123");
        page[0].findViewById(R.id.tv_login).performClick();

        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> started[0] != null || (started[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started[0].intent).setup().get();
        String phone = AccountTests.phone();
        type(bind, R.id.edt_bind_phone, phone);
        bind.findViewById(R.id.tv_bind_get_sscode).performClick();
        await(() -> AccountStub.sentCode(phone) != null);
        type(bind, R.id.edt_bind_sscode, AccountStub.sentCode(phone));
        bind.findViewById(R.id.tv_bind_ok).performClick();
        await(bind::isFinishing);

        shadowOf(login).receiveResult(started[0].intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("1", AccountTests.post("passwordUserInfo", new JSONObject().fluentPut("userName", "lili2016"))
                .getJSONObject("body").getString("isBindPhone"));
    }

    /** 没带绑定手机打开设置登录密码页：输入手机号取短信验证码，提交后服务器记下新的登录密码 */
    @Test
    public void setsTheLoginPasswordWithATypedPhone() throws Exception {
        String phone = AccountTests.login();
        Activity host = Robolectric.setupActivity(Activity.class);
        SetLoginPwdActivity.start(host, null);
        SetLoginPwdActivity set = Robolectric.buildActivity(SetLoginPwdActivity.class, AccountTests.next(host)).setup().get();
        type(set, R.id.edt_input_phone, phone);
        set.findViewById(R.id.tv_get_sscode).performClick();
        await(() -> AccountStub.sentCode(phone) != null);
        type(set, R.id.edt_input_sscode, AccountStub.sentCode(phone));
        type(set, R.id.edt_input_new_pwd, "fresh456");
        set.findViewById(R.id.tv_ok).performClick();
        await(() -> AccountTests.post("login", new JSONObject().fluentPut("username", phone).fluentPut("password", "fresh456"))
                .getIntValue("errorCode") == 0);
    }
}
