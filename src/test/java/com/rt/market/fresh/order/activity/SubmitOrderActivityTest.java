package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static com.rt.market.fresh.TestApp.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.address.activity.SubmitOrderAddressListActivity;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.order.adapter.submit.CouponRow;
import com.rt.market.fresh.order.bean.ExpectedTimeData;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.stub.AddressStub;
import com.rt.market.fresh.stub.CartStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {

    /** 打开提交订单页，选好配送时间（券由服务端默认选中）后提交，返回随后打开的页面 */
    private static Intent submit(String addrId) throws Exception {
        final SubmitOrderActivity activity = Robolectric.setupActivity(SubmitOrderActivity.class);
        await(() -> activity.findViewById(R.id.tv_submit).isEnabled());
        if (addrId != null) {
            FMNetSubmit submit = OrderTests.details(addrId);
            ExpectedTimeData time = new ExpectedTimeData();
            time.selected_date = submit.set_time_list.get(0).date;
            time.selected_time = submit.set_time_list.get(0).times.get(0);
            activity.setExpectedTime(time);
        }
        activity.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 从购物车下单并付款：渠道未付款，提示取消并转到订单列表，购物车已清空 */
    @Test
    public void submitsTheCartAndShowsTheUnpaidResult() throws Exception {
        Intent next = submit(OrderTests.login(true));
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(CartStub.checkedItems(OrderTests.user).isEmpty());
    }

    /** 测试让渠道答应已付款：转到支付成功页，页上显示支付成功和订单金额（券后加运费） */
    @Test
    public void paidOrderShowsTheSuccessPage() throws Exception {
        String addrId = OrderTests.login(true);
        PayTask.answerNext("9000");
        Intent next = submit(addrId);
        assertEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        final PaymentSuccessActivity success = Robolectric.buildActivity(PaymentSuccessActivity.class, next).setup().get();
        final TextView status = (TextView) success.findViewById(R.id.tv_order_status);
        await(() -> "支付成功".equals(status.getText().toString()));
        assertEquals("订单金额：¥38.40", ((TextView) success.findViewById(R.id.tv_order_price)).getText().toString());
    }

    /** 收货人行打开选地址页；优惠券行打开选券页，券列表有高度，点"确定"带回所选的券 */
    @Test
    public void consigneeAndCouponRowsOpenTheirPages() throws Exception {
        OrderTests.login(true);
        final SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class).setup().visible().get();
        await(() -> activity.findViewById(R.id.tv_submit).isEnabled());
        activity.findViewById(R.id.ll_consignee).performClick();
        assertEquals(SubmitOrderAddressListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        final ListView list = (ListView) activity.findViewById(R.id.lv_submit);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CouponRow) {
                list.setSelection(i);
            }
        }
        await(() -> activity.findViewById(R.id.ll_coupon) != null && activity.findViewById(R.id.ll_coupon).getHeight() > 0);
        activity.findViewById(R.id.ll_coupon).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponSelectionActivity.class.getName(), next.getComponent().getClassName());
        final CouponSelectionActivity coupons = Robolectric.buildActivity(CouponSelectionActivity.class, next).setup().visible().get();
        await(() -> {
            RecyclerView rv = (RecyclerView) coupons.findViewById(R.id.rv_coupon_list);
            return rv.getHeight() > 0 && rv.getChildCount() > 0;
        });
        coupons.findViewById(R.id.tv_coupon_use).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
    }

    /** 用余额付款：充值过的会员在提交页看到可用的购物卡与余额，选用余额，付款方式行打开的支付列表不带"去支付"；提交时输入支付密码（输错时不下单、重新弹出密码框），订单由余额付清，打开支付成功页 */
    @Test
    public void paysFromTheBalanceWithThePayPassword() throws Exception {
        String addrId = OrderTests.member("135790");
        final SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class).setup().visible().get();
        await(() -> activity.findViewById(R.id.tv_submit).isEnabled());
        FMNetSubmit submit = OrderTests.details(addrId);
        ExpectedTimeData time = new ExpectedTimeData();
        time.selected_date = submit.set_time_list.get(0).date;
        time.selected_time = submit.set_time_list.get(0).times.get(0);
        activity.setExpectedTime(time);
        final ListView list = (ListView) activity.findViewById(R.id.lv_submit);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CouponRow) {
                list.setSelection(i);
            }
        }
        await(() -> activity.findViewById(R.id.ll_balance) != null && activity.findViewById(R.id.ll_balance).getHeight() > 0);
        assertEquals("可用购物卡¥38.40", ((TextView) activity.findViewById(R.id.tv_card)).getText().toString());
        activity.findViewById(R.id.ll_balance).performClick();
        await(() -> activity.findViewById(R.id.img_balance).isSelected() && findText(activity.findViewById(R.id.lv_submit), "余额支付") != null);
        ((View) findText(activity.findViewById(R.id.lv_submit), "余额支付").getParent()).performClick();
        Intent payList = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentListForSubmitActivity.class.getName(), payList.getComponent().getClassName());
        PaymentListForSubmitActivity pay = Robolectric.buildActivity(PaymentListForSubmitActivity.class, payList).setup().visible().get();
        assertFalse(pay.findViewById(R.id.tv_submit).isShown());
        activity.findViewById(R.id.tv_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().findViewById(R.id.et_input_pwd) != null);
        final MaterialDialog wrong = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) wrong.findViewById(R.id.et_input_pwd)).setText("000000");
        wrong.findViewById(R.id.tv_confirm).performClick();
        // 密码错误：不下单、余额不动，App 再次弹出密码框
        await(() -> ShadowDialog.getLatestDialog() != wrong && ShadowDialog.getLatestDialog().findViewById(R.id.et_input_pwd) != null);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(new java.math.BigDecimal("50.00"), com.rt.market.fresh.stub.CenterStub.balance(OrderTests.user).setScale(2));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_pwd)).setText("135790");
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PaymentSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new java.math.BigDecimal("11.60"), com.rt.market.fresh.stub.CenterStub.balance(OrderTests.user).setScale(2));
    }

    /** 没有收货地址时提交：提示先添加地址，不下单 */
    @Test
    public void submittingWithoutAddressIsRefused() throws Exception {
        Intent next = submit(OrderTests.login(false));
        assertNull(next);
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CartStub.checkedItems(OrderTests.user).size());
    }

    /** 选地址页长按不在当前门店配送范围的地址（闵行店配送的莘庄），点"设为默认"：先查配送范围，提示可切换门店，不把它设为默认地址、也不带回提交页 */
    @Test
    public void longPressingAnUndeliverableAddressChecksItsDistribution() throws Exception {
        OrderTests.login(false);// 先加的世纪公园（浦东店配送）为默认地址
        for (String[] a : new String[][]{{"王芳", "世纪公园", "31.2166", "121.5510"}, {"李四", "莘庄地铁站", "31.1113", "121.3853"}}) {
            AccountTests.post("addressAddUpdate", new JSONObject().fluentPut("action", 1).fluentPut("token", UserSession.getInstance().getToken(null))
                    .fluentPut("addr", new JSONObject().fluentPut("name", a[0]).fluentPut("cellPhone", "13912345678").fluentPut("addr", "3号楼")
                            .fluentPut("addrMap", a[1]).fluentPut("latitude", a[2]).fluentPut("longitude", a[3])));
        }
        final SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class).setup().visible().get();
        await(() -> activity.findViewById(R.id.tv_submit).isEnabled());
        activity.findViewById(R.id.ll_consignee).performClick();
        final SubmitOrderAddressListActivity addresses = Robolectric.buildActivity(SubmitOrderAddressListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        final RecyclerView rv = (RecyclerView) addresses.findViewById(R.id.rv_address);
        await(() -> findText(rv, "李四") != null);
        View row = findText(rv, "李四");
        while (row.getParent() != rv) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "配送说明") != null);
        assertFalse(addresses.isFinishing());
        assertEquals("王芳", AddressStub.address(OrderTests.user, null).getString("name"));
    }
}
