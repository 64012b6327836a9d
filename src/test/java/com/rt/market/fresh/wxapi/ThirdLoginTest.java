package com.rt.market.fresh.wxapi;

import static com.rt.market.fresh.account.AccountTests.await;
import static com.rt.market.fresh.account.AccountTests.next;
import static com.rt.market.fresh.account.AccountTests.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.stub.AccountStub;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

    /** 微信登录：微信答复授权成功带回授权码，App 在微信接口（替身）换得 openid；这个微信号没绑定，绑到一个新手机号
     *  （先填错一次验证码，显示服务器的提示），之后同一个微信号直接登录 */
    @Test
    public void logsInWithWeChatAndBindsAPhone() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswersOk()).setup().get();

        Intent bindIntent = next(entry);
        String openId = bindIntent.getStringExtra("EXTRA_OPEN_ID");
        JSONObject third = new JSONObject().fluentPut("openType", 9).fluentPut("openId", openId);
        assertEquals(2004, AccountTests.post("thirdLogin", third).getIntValue("errorCode"));
        BindThirdPhoneActvity phonePage = Robolectric.buildActivity(BindThirdPhoneActvity.class, bindIntent).setup().get();
        String phone = AccountTests.phone();
        type(phonePage, R.id.phoneEdit, phone);
        phonePage.findViewById(R.id.loginBtn).performClick();

        BindThirdRegisterActivity register = Robolectric.buildActivity(BindThirdRegisterActivity.class, next(phonePage)).setup().get();
        register.findViewById(R.id.codeBtn).performClick();
        await(() -> AccountStub.sentCode(phone) != null);
        type(register, R.id.codeEdit, "000000".equals(AccountStub.sentCode(phone)) ? "111111" : "000000");
        type(register, R.id.passwordEdit, "fresh123");
        register.findViewById(R.id.finishBtn).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.codeEdit, AccountStub.sentCode(phone));
        register.findViewById(R.id.finishBtn).performClick();
        assertEquals(BindThirdSuccessActivity.class.getName(), next(register).getComponent().getClassName());
        assertEquals(0, AccountTests.post("thirdLogin", third).getIntValue("errorCode"));
    }

    /** 微信授权成功，服务器却以别的错误拒绝第三方登录且不给说明（维护中、说明为空）：登录没有悬着，登录页得到结果并提示 */
    @Test
    public void weChatLoginRejectedWithoutAMessageIsReported() throws Exception {
        Intent toApp = weChatAnswersOk();
        System.setProperty("actogo.stub.maintenance", "");
        try {
            Robolectric.buildActivity(WXEntryActivity.class, toApp).setup();
            TestApp.settle();
        } finally {
            System.clearProperty("actogo.stub.maintenance");
        }
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
    }

    /** 未登录的用户在登录页点微信登录，微信答复授权成功；返回微信发回 App 的 Intent */
    private static Intent weChatAnswersOk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginActivity login = AccountTests.loginPage();
        login.findViewById(R.id.iv_login_weixin).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, next(login)).setup();
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // 微信（未安装，由测试代它）照它的协议答复：授权成功，带一个授权码
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-" + AccountTests.phone();
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        Intent toApp = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(toApp, 0).activityInfo.targetActivity);
        return toApp;
    }
}
