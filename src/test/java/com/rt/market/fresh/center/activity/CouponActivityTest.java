package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.center.request.RechargeManager;
import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.stub.CartStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /** 优惠券：从"我的"打开，兑换码错码得到服务器的提示，对的码换到券（未使用 1 张，过了结束日期的在已过期页）；下单用了这张券后它在已使用页 */
    @Test
    public void exchangesACodeAndListsTheCouponAsUsedAfterAnOrder() throws Exception {
        String address = OrderTests.login(true);
        final boolean[] done = {false};
        RechargeManager.getInstance().cardRecharge("880022224444", "a1", 1, "", 1, new ResponseCallback() {
            @Override
            public void onResponseFinish(int id) {
                done[0] = true;
            }
        });
        await(() -> done[0]);   // 一张礼品卡里的券，11 月底已到期
        CenterFragment center = CenterTests.center();
        center.getView().findViewById(R.id.rl_center_coupon).performClick();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class,
                shadowOf(center.getActivity()).getNextStartedActivity()).setup().get();
        ((TitleBar) coupons.findViewById(R.id.titleBar)).getMenu().performIdentifierAction(R.id.moreBtn, 0);
        CouponExchangeActivity exchange = TestApp.next(coupons, CouponExchangeActivity.class);
        ((EditText) exchange.findViewById(R.id.edt_coupon_code)).setText("NOSUCHCODE");
        exchange.findViewById(R.id.tv_exchange).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("兑换码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.edt_coupon_code)).setText("FRESH2026");
        exchange.findViewById(R.id.tv_exchange).performClick();

        CouponActivity after = Robolectric.buildActivity(CouponActivity.class, coupons.getIntent()).setup().get();
        final RadioButton unused = (RadioButton) after.findViewById(R.id.rbNotUsed);
        await(() -> "未使用(1)".equals(unused.getText().toString()));
        assertEquals("已过期(1)", ((RadioButton) after.findViewById(R.id.rbEexpired)).getText().toString());

        CartStub.addItem(OrderTests.user, "100001", 2);   // 满 50 元，下单用上满 50 减 10 的券
        OrderTests.createOrder(address);
        CouponActivity used = Robolectric.buildActivity(CouponActivity.class, coupons.getIntent()).setup().get();
        final RadioButton usedTab = (RadioButton) used.findViewById(R.id.rbUsed);
        await(() -> "已使用(1)".equals(usedTab.getText().toString()));
        assertEquals("未使用(0)", ((RadioButton) used.findViewById(R.id.rbNotUsed)).getText().toString());
        used.findViewById(R.id.rbUsed).performClick();
        CenterTests.layout(used.getWindow().getDecorView());
    }
}
