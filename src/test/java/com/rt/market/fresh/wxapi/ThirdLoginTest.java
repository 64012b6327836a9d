package com.rt.market.fresh.wxapi;

import static com.rt.market.fresh.account.AccountTests.await;
import static com.rt.market.fresh.account.AccountTests.next;
import static com.rt.market.fresh.account.AccountTests.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.stub.AccountStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** 没装微信时不提供微信登录；QQ 登录的授权回答"取消"，登录页照它的处理提示 */
    @Test
    public void handlesTheSignInSdksAnswers() throws Exception {
        AccountTests.server();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new android.content.pm.ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_weixin).getVisibility());

        login.findViewById(R.id.iv_login_qq).performClick();
        Robolectric.buildActivity(QQEntryActivity.class, next(login)).setup();
        await(() -> "取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 微信账号还没绑定：绑定到一个新手机号（验证码、密码），之后同一个微信号直接登录 */
    @Test
    public void bindsAThirdPartyAccountToAPhone() throws Exception {
        AccountTests.server();
        JSONObject third = new JSONObject().fluentPut("openType", 9).fluentPut("openId", "wx-" + AccountTests.phone());
        assertEquals(2004, AccountTests.post("thirdLogin", third).getIntValue("errorCode"));

        Activity host = Robolectric.setupActivity(Activity.class);
        BindThirdPhoneActvity.start(host, 9, third.getString("openId"), "union-1");
        BindThirdPhoneActvity phonePage = Robolectric.buildActivity(BindThirdPhoneActvity.class, next(host)).setup().get();
        String phone = AccountTests.phone();
        type(phonePage, R.id.phoneEdit, phone);
        phonePage.findViewById(R.id.loginBtn).performClick();

        BindThirdRegisterActivity register = Robolectric.buildActivity(BindThirdRegisterActivity.class, next(phonePage)).setup().get();
        register.findViewById(R.id.codeBtn).performClick();
        await(() -> AccountStub.sentCode(phone) != null);
        type(register, R.id.codeEdit, AccountStub.sentCode(phone));
        type(register, R.id.passwordEdit, "fresh123");
        register.findViewById(R.id.finishBtn).performClick();
        assertEquals(BindThirdSuccessActivity.class.getName(), next(register).getComponent().getClassName());
        assertEquals(0, AccountTests.post("thirdLogin", third).getIntValue("errorCode"));
    }
}
