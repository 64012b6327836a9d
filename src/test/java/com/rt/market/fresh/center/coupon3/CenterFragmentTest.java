package com.rt.market.fresh.center.coupon3;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.request.RechargeManager;
import com.rt.market.fresh.order.OrderTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {

    /** 我的：显示会员昵称、余额与购物卡余额，待付款的订单数和它的预览 */
    @Test
    public void showsTheMemberNameBalanceAndOrders() throws Exception {
        String orderId = OrderTests.createOrder(OrderTests.login(true));
        final boolean[] done = {false};
        RechargeManager.getInstance().cardRecharge("880077778888", "a1", 1, "", 1, new ResponseCallback() {
            @Override
            public void onResponseFinish(int id) {
                done[0] = true;
            }
        });
        await(() -> done[0]);

        CenterFragment fragment = CenterTests.center();
        final TextView name = (TextView) fragment.getView().findViewById(R.id.tv_center_login);
        await(() -> name.getText().toString().contains("****"));

        assertEquals("¥30.00", ((TextView) fragment.getView().findViewById(R.id.tv_balance_status)).getText().toString());
        assertEquals("¥0.00", ((TextView) fragment.getView().findViewById(R.id.tv_shopcart_status)).getText().toString());
        String screen = TestApp.screenText(fragment.getView());
        assertTrue(screen, ("\n" + screen).contains("\n1\n"));   // 待付款的角标
        assertTrue(screen, screen.contains("应付金额：¥"));
    }

    /** 会员信息没取到（后台维护中）时点"分享有奖"：页面不崩，也不打开分享页 */
    @Test
    public void tappingShareBeforeTheMemberInfoLoadsOpensNothing() throws Exception {
        AccountTests.login();
        System.setProperty("actogo.stub.maintenance", "");
        try {
            CenterFragment fragment = CenterTests.center();
            while (shadowOf(fragment.getActivity()).getNextStartedActivity() != null) {
                // 略过先前打开的页面（维护页）
            }
            fragment.getView().findViewById(R.id.rl_center_share).performClick();
            assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
        } finally {
            System.clearProperty("actogo.stub.maintenance");
        }
    }
}
