package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.common.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

    /** 绑定会员卡：按卡号绑定后页面关闭，会员卡页显示这张卡的卡号 */
    @Test
    public void bindsAMemberCardByItsNumber() throws Exception {
        CenterTests.login();
        BindCardActivity bind = Robolectric.setupActivity(BindCardActivity.class);
        submit(bind, "2100000000012");
        await(bind::isFinishing);

        AuMemberCardActivity card = Robolectric.setupActivity(AuMemberCardActivity.class);
        final TextView number = (TextView) card.findViewById(R.id.tv_barcode_vipcard);
        await(() -> number.getText().length() > 0);
        assertEquals("2100 0000 0001 2", number.getText().toString());
    }

    /** 打开会员卡页，扫会员卡上的号码换绑后，"使用会员卡"出示的是这张卡 */
    @Test
    public void bindsAScannedCardFromTheMemberCardPage() throws Exception {
        AccountTests.server();
        AccountTests.login();
        LocationHelper.getInstance().setShopAndNotify("31.221", "121.544", "欧尚生鲜（浦东店）", "", "1001");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MemberCardActivity.start(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberCardActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MemberCardActivity> controller = Robolectric.buildActivity(MemberCardActivity.class, open).setup();
        final MemberCardActivity card = controller.get();
        // 浦东店的会员专区是整版打印的会员商品；"会员价"说明框里是会员权益与适用门店
        final RecyclerView goods = (RecyclerView) card.findViewById(R.id.rv_printed_goods);
        await(() -> goods.getAdapter().getItemCount() > 0);
        CenterTests.layout(card.getWindow().getDecorView());
        assertTrue(goods.getChildAt(0).getHeight() > 0);
        card.findViewById(R.id.tv_vip_price).performClick();
        View dialog = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertEquals("会员价", ((TextView) dialog.findViewById(R.id.tv_vip_title)).getText().toString());
        assertEquals("全部门店", ((TextView) dialog.findViewById(R.id.tv_apply_scope_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.tv_change_vipcard).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
        ZBarScanVipCodeActivity scanner = Robolectric.buildActivity(ZBarScanVipCodeActivity.class, scan.intent).setup().get();
        ((EditText) scanner.findViewById(R.id.edt_vip_code)).setText("2100000000036");   // 输错一位：服务器找不到这张卡
        scanner.findViewById(R.id.tv_vip_code_ok).performClick();
        await(() -> "未找到该会员卡，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
        ((EditText) scanner.findViewById(R.id.edt_vip_code)).setText("2100000000029");
        scanner.findViewById(R.id.tv_vip_code_ok).performClick();
        await(scanner::isFinishing);
        shadowOf(card).receiveResult(scan.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        final Intent[] shown = new Intent[1];
        await(() -> {
            card.findViewById(R.id.tv_use_card).performClick();
            shown[0] = shadowOf(card).getNextStartedActivity();
            return shown[0] != null && "2100 0000 0002 9".equals(shown[0].getStringExtra(BarcodeActivity.EXTRA_CODE));
        });
        // 条码页画出卡号的 EAN-13 条码，扫出来就是卡号
        BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class, shown[0]).setup().get();
        final ImageView image = (ImageView) barcode.findViewById(R.id.barcode);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) if (pixels[i] >>> 24 == 0) pixels[i] = 0xffffffff;
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("2100000000029", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    /** 免费领取会员卡：已绑手机的会员（App 发来掩码的手机号）填姓名、选城市、填地址，选一家推荐门店后领到会员卡 */
    @Test
    public void getsAFreeMemberCardWithTheBoundPhone() throws Exception {
        AccountTests.server();
        String phone = AccountTests.login();
        AppConfig.getInstance().setPhone(phone.substring(0, 3) + "****" + phone.substring(7));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FreeBindVipCardActivity.start(host, "from_member_card_info");
        FreeBindVipCardActivity free = TestApp.next(host, FreeBindVipCardActivity.class);
        ((EditText) free.findViewById(R.id.edt_name)).setText("王芳");
        free.findViewById(R.id.tv_new_addr).performClick();
        await(BindCardActivityTest::listShown);
        pick(0);
        ((EditText) free.findViewById(R.id.edt_detail_addr)).setText("世纪大道1号");
        final android.app.Dialog cities = ShadowDialog.getLatestDialog();
        free.findViewById(R.id.tv_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() != cities && listShown());
        pick(0);
        await(() -> "会员卡领取成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 最近的对话框是开着的列表 */
    private static boolean listShown() {
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView() != null;
    }

    /** 点开着的列表对话框的第 index 项 */
    private static void pick(int index) {
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        CenterTests.layout(items);
        items.getChildAt(index).performClick();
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
