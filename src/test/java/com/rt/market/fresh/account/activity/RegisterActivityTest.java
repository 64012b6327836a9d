package com.rt.market.fresh.account.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static com.rt.market.fresh.account.AccountTests.next;
import static com.rt.market.fresh.account.AccountTests.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.stub.AccountStub;

import lib.core.bean.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private ActivityController<AuthCodeActivity> code;

    /** 验证码页退出时收回它的倒计时，下一个验证码页才能再开倒计时 */
    @After
    public void closeTheCodePage() {
        if (code != null) {
            code.pause().stop().destroy();
        }
    }

    /** 注册：登录页标题栏上的"注册"打开注册页，手机号收到服务器发的短信验证码，验证后设密码，注册后已登录，且能用这个密码登录 */
    @Test
    public void registersWithTheSmsCodeTheServerSent() throws Exception {
        LoginActivity login = AccountTests.loginPage();
        TitleBar titleBar = (TitleBar) login.findViewById(R.id.titleBar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("注册", titleBar.getMenu().findItem(R.id.moreBtn).getTitle().toString());
        titleBar.getMenu().performIdentifierAction(R.id.moreBtn, 0);
        String phone = AccountTests.phone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
        type(register, R.id.et_register_phone, phone);
        register.findViewById(R.id.tv_register_get_sscode).performClick();

        code = Robolectric.buildActivity(AuthCodeActivity.class, next(register)).setup();
        type(code.get(), R.id.edt_auth_sscode, AccountStub.sentCode(phone));
        code.get().findViewById(R.id.tv_auth_code_next).performClick();

        PwdSettingActivity pwd = Robolectric.buildActivity(PwdSettingActivity.class, next(code.get())).setup().get();
        type(pwd, R.id.edt_pwd_setting, "fresh123");
        pwd.findViewById(R.id.tv_pwd_setting_next).performClick();
        await(() -> UserSession.getInstance().isLoggedIn());

        JSONObject account = new JSONObject().fluentPut("username", phone).fluentPut("password", "fresh123");
        assertEquals(0, AccountTests.post("login", account).getIntValue("errorCode"));
    }

    /** 验证码填错：服务器的提示显示出来，不进入设密码页 */
    @Test
    public void aWrongSmsCodeShowsTheServersMessage() throws Exception {
        AccountTests.server();
        String phone = AccountTests.phone();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.et_register_phone, phone);
        register.findViewById(R.id.tv_register_get_sscode).performClick();

        code = Robolectric.buildActivity(AuthCodeActivity.class, next(register)).setup();
        type(code.get(), R.id.edt_auth_sscode, "000000".equals(AccountStub.sentCode(phone)) ? "111111" : "000000");
        code.get().findViewById(R.id.tv_auth_code_next).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
