package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.stub.AccountStub;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** 设置、关于与门店列表打开后显示服务器给的内容；退出登录后服务器不再认这个令牌 */
    @Test
    public void opensSettingsAboutStoresAndLogsOut() throws Exception {
        final String token = CenterTests.login();
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        final TextView fresh = (TextView) about.findViewById(R.id.tv_about_fresh);
        await(() -> "欧尚生鲜，新鲜到家".equals(fresh.getText().toString()));
        StoreActivity stores = Robolectric.setupActivity(StoreActivity.class);
        final RecyclerView storeList = (RecyclerView) stores.findViewById(R.id.rv_store);
        await(() -> storeList.getAdapter().getItemCount() > 1);

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        final TextView payPwd = (TextView) settings.findViewById(R.id.tv_setting_pay_pwd);
        await(() -> "去设置".equals(payPwd.getText().toString()));
        settings.findViewById(R.id.tv_login_out).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(settings::isFinishing);
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("token", token);
        try {
            StubServer.user(params);
            throw new AssertionError("token still valid");
        } catch (StubServer.Fail expected) {
            assertEquals(StubServer.NOT_LOGIN, expected.code);
        }
        assertTrue(settings.isFinishing());
    }

    /** 设置：从"我的"打开，支付密码未设时显示"去设置"；设好支付密码后再进设置，显示"修改" */
    @Test
    public void offersToChangeThePayPasswordOnceSet() throws Exception {
        String phone = AccountTests.login();
        CenterFragment center = CenterTests.center();
        center.getView().findViewById(R.id.iv_center_setting).performClick();
        Intent open = shadowOf(center.getActivity()).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        final TextView payPwd = (TextView) settings.findViewById(R.id.tv_setting_pay_pwd);
        await(() -> "去设置".equals(payPwd.getText().toString()));
        assertEquals("修改", ((TextView) settings.findViewById(R.id.tv_setting_login_pwd)).getText().toString());

        String token = AccountTests.post("login", new JSONObject().fluentPut("username", phone).fluentPut("password", "fresh123"))
                .getJSONObject("body").getString("token");
        AccountTests.post("getPhoneCode", new JSONObject().fluentPut("phone", phone).fluentPut("mode", 9).fluentPut("token", token));
        AccountTests.post("passwordSubmitPayPassword", new JSONObject().fluentPut("phone", phone).fluentPut("token", token)
                .fluentPut("captcha", AccountStub.sentCode(phone)).fluentPut("password", "246810"));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        final TextView changed = (TextView) again.findViewById(R.id.tv_setting_pay_pwd);
        await(() -> "修改".equals(changed.getText().toString()));
    }
}
