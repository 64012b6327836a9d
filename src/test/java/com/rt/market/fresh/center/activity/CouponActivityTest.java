package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.CenterTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /** 兑换码换券：错码得到服务器的提示，对的码换到券，未使用页的数量随之变为 1 */
    @Test
    public void exchangesACodeAndListsTheCouponAsUnused() throws Exception {
        CenterTests.login();
        CouponExchangeActivity exchange = Robolectric.setupActivity(CouponExchangeActivity.class);
        ((EditText) exchange.findViewById(R.id.edt_coupon_code)).setText("NOSUCHCODE");
        exchange.findViewById(R.id.tv_exchange).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("兑换码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) exchange.findViewById(R.id.edt_coupon_code)).setText("FRESH2026");
        exchange.findViewById(R.id.tv_exchange).performClick();

        CouponActivity coupons = Robolectric.setupActivity(CouponActivity.class);
        final RadioButton unused = (RadioButton) coupons.findViewById(R.id.rbNotUsed);
        await(() -> "未使用(1)".equals(unused.getText().toString()));
        assertEquals("已过期(0)", ((RadioButton) coupons.findViewById(R.id.rbEexpired)).getText().toString());
    }
}
