package com.rt.market.fresh.account.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static com.rt.market.fresh.account.AccountTests.next;
import static com.rt.market.fresh.account.AccountTests.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.stub.AccountStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /** 找回密码：账号 → 短信验证码 → 新密码；之后旧密码失效，新密码能登录 */
    @Test
    public void resetsTheForgottenPasswordWithAnSmsCode() throws Exception {
        String phone = AccountTests.newUser("fresh123");
        ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
        type(forget, R.id.edt_forget_pwd_account, phone);
        forget.findViewById(R.id.tv_forget_pwd_next).performClick();

        AuthCodeActivity code = Robolectric.buildActivity(AuthCodeActivity.class, next(forget)).setup().get();
        await(() -> AccountStub.sentCode(phone) != null);
        // 倒计时中再点“获取验证码”：提示已发送
        final TextView getCode = (TextView) code.findViewById(R.id.tv_auth_code_get_sscode);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return getCode.getText().toString().endsWith("秒后重新获取");
        });
        getCode.performClick();
        assertEquals("验证码已发送，请稍后再试", ShadowToast.getTextOfLatestToast());
        type(code, R.id.edt_auth_sscode, AccountStub.sentCode(phone));
        code.findViewById(R.id.tv_auth_code_next).performClick();

        PwdSettingActivity pwd = Robolectric.buildActivity(PwdSettingActivity.class, next(code)).setup().get();
        type(pwd, R.id.edt_pwd_setting, "newpass456");
        pwd.findViewById(R.id.tv_pwd_setting_next).performClick();
        await(pwd::isFinishing);

        JSONObject login = new JSONObject().fluentPut("username", phone).fluentPut("password", "fresh123");
        assertEquals(1000, AccountTests.post("login", login).getIntValue("errorCode"));
        assertEquals(0, AccountTests.post("login", login.fluentPut("password", "newpass456")).getIntValue("errorCode"));
    }

    /** 不存在的账号：提示账号不存在 */
    @Test
    public void anUnknownAccountIsRefused() throws Exception {
        AccountTests.server();
        ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
        type(forget, R.id.edt_forget_pwd_account, AccountTests.phone());
        forget.findViewById(R.id.tv_forget_pwd_next).performClick();
        await(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
