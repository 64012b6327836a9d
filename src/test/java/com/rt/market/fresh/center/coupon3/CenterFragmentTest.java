package com.rt.market.fresh.center.coupon3;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.request.RechargeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {

    /** 我的：显示会员昵称、余额与购物卡余额 */
    @Test
    public void showsTheMemberNameBalanceAndCoupons() throws Exception {
        CenterTests.login();
        final boolean[] done = {false};
        RechargeManager.getInstance().cardRecharge("880077778888", "a1", 1, "", 1, new ResponseCallback() {
            @Override
            public void onResponseFinish(int id) {
                done[0] = true;
            }
        });
        await(() -> done[0]);

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CenterFragment fragment = new CenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final TextView name = (TextView) fragment.getView().findViewById(R.id.tv_center_login);
        await(() -> name.getText().toString().contains("****"));

        assertEquals("¥30.00", ((TextView) fragment.getView().findViewById(R.id.tv_balance_status)).getText().toString());
        assertEquals("¥0.00", ((TextView) fragment.getView().findViewById(R.id.tv_shopcart_status)).getText().toString());
    }
}
