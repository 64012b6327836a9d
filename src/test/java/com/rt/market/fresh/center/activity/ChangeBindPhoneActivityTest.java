package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.center.CenterTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeBindPhoneActivityTest {

    /** 换绑手机号：点"收不到验证码"，得到客服电话（客服时间内）或客服的服务时间（其余时间），都带着客服热线 */
    @Test
    public void givesTheServiceLineWhenNoCodeArrives() throws Exception {
        CenterTests.login();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ChangeBindPhoneActivity.start(host, 1, "138****0001");
        ChangeBindPhoneActivity change = TestApp.next(host, ChangeBindPhoneActivity.class);
        change.findViewById(R.id.tv_hint_link).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        String content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        assertTrue(content, content.contains("400-820-8000"));
    }
}
