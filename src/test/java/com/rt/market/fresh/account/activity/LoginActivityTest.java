package com.rt.market.fresh.account.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.account.fragment.LoginFragment;
import com.rt.market.fresh.account.fragment.LoginFragment2;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.stub.AccountStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static View page(LoginActivity login, Class<? extends Fragment> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : login.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** 密码登录：空密码时登录按钮不可用；错密码显示服务器的提示；对的密码登录成功 */
    @Test
    public void logsInWithThePassword() throws Exception {
        String phone = AccountTests.newUser("fresh123");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View page = page(login, LoginFragment.class);
        AccountTests.typeAccount(page, phone);
        type(page, R.id.edt_login_pwd, "");
        assertFalse(page.findViewById(R.id.tv_login).isEnabled());

        type(page, R.id.edt_login_pwd, "wrong99");
        page.findViewById(R.id.tv_login).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(page, R.id.edt_login_pwd, "fresh123");
        page.findViewById(R.id.tv_login).performClick();
        await(() -> UserSession.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    /** 从启动页到登录页，短信验证码登录（先填错一次验证码，显示服务器的提示），然后退出登录：服务器收回令牌 */
    @Test
    public void logsInWithAnSmsCodeAndLogsOut() throws Exception {
        String phone = AccountTests.newUser("fresh123");
        LoginActivity login = AccountTests.loginPage();
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_calmebex).getVisibility());
        View page = page(login, LoginFragment2.class);
        type(page, R.id.edt_login_phone, phone);
        page.findViewById(R.id.tv_login_get_sscode).performClick();
        await(() -> AccountStub.sentCode(phone) != null);
        type(page, R.id.edt_login_sscode, "000000".equals(AccountStub.sentCode(phone)) ? "111111" : "000000");
        page.findViewById(R.id.tv_login).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(page, R.id.edt_login_sscode, AccountStub.sentCode(phone));
        page.findViewById(R.id.tv_login).performClick();
        await(() -> UserSession.getInstance().isLoggedIn());
        String token = UserSession.getInstance().getToken(null);

        UserSession.getInstance().logoutRemote();
        await(() -> !UserSession.getInstance().isLoggedIn());
        JSONObject list = AccountTests.post("addressGetAddressList", new JSONObject().fluentPut("token", token));
        assertEquals(2001, list.getIntValue("errorCode"));
    }

    /** 上次登录的手机号脱敏填在框里：点一下、删掉一位、输入另一个手机号，验证码发到新输入的号码 */
    @Test
    public void sendsTheSmsCodeToTheNumberTypedOverTheMaskedOne() throws Exception {
        String last = AccountTests.newUser("fresh123");
        String phone = AccountTests.newUser("fresh123");
        UserSession.getInstance().setLastLoginUsername(last);
        LoginActivity login = AccountTests.loginPage();
        View page = page(login, LoginFragment2.class);
        EditText edit = (EditText) page.findViewById(R.id.edt_login_phone);
        assertEquals(last.substring(0, 3) + "****" + last.substring(7), edit.getText().toString());

        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        edit.getText().delete(edit.length() - 1, edit.length());
        for (char c : phone.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        assertEquals(phone, edit.getText().toString());
        page.findViewById(R.id.tv_login_get_sscode).performClick();
        await(() -> AccountStub.sentCode(phone) != null);
    }
}
