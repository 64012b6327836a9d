package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.center.CenterTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

    /** 绑定会员卡：按卡号绑定后页面关闭，会员卡页显示这张卡的卡号 */
    @Test
    public void bindsAMemberCardByItsNumber() throws Exception {
        CenterTests.login();
        BindCardActivity bind = Robolectric.setupActivity(BindCardActivity.class);
        submit(bind, "2100000000017");
        await(bind::isFinishing);

        AuMemberCardActivity card = Robolectric.setupActivity(AuMemberCardActivity.class);
        final TextView number = (TextView) card.findViewById(R.id.tv_barcode_vipcard);
        await(() -> number.getText().length() > 0);
        assertEquals("2100 0000 0001 7", number.getText().toString());
    }

    /** 打开会员卡页，扫会员卡上的号码换绑后，"使用会员卡"出示的是这张卡 */
    @Test
    public void bindsAScannedCardFromTheMemberCardPage() throws Exception {
        AccountTests.server();
        AccountTests.login();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MemberCardActivity.start(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberCardActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MemberCardActivity> controller = Robolectric.buildActivity(MemberCardActivity.class, open).setup();
        final MemberCardActivity card = controller.get();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.tv_change_vipcard).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
        ZBarScanVipCodeActivity scanner = Robolectric.buildActivity(ZBarScanVipCodeActivity.class, scan.intent).setup().get();
        ((EditText) scanner.findViewById(R.id.edt_vip_code)).setText("2100000000024");
        scanner.findViewById(R.id.tv_vip_code_ok).performClick();
        await(scanner::isFinishing);
        shadowOf(card).receiveResult(scan.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        await(() -> {
            card.findViewById(R.id.tv_use_card).performClick();
            Intent barcode = shadowOf(card).getNextStartedActivity();
            return barcode != null && "2100 0000 0002 4".equals(barcode.getStringExtra(BarcodeActivity.EXTRA_CODE));
        });
    }

    /** 卡号不存在：显示服务器的提示，页面不关闭 */
    @Test
    public void showsTheServersMessageForAnUnknownCard() throws Exception {
        CenterTests.login();
        BindCardActivity bind = Robolectric.setupActivity(BindCardActivity.class);
        submit(bind, "2199999999999");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到该会员卡，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
    }

    /** 在第一个标签页（会员卡号）输入号码并提交 */
    private static void submit(BindCardActivity bind, String number) {
        View page = ((ViewGroup) bind.findViewById(R.id.vp_bind_card)).getChildAt(0);
        ((EditText) page.findViewById(R.id.et_bind_card_number)).setText(number);
        page.findViewById(R.id.btn_bind_card).performClick();
    }
}
