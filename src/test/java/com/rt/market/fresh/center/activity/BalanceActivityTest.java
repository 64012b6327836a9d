package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.request.RechargeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /** 余额：充入余额卡后，列表有账户、标题、一条流水和尾行 */
    @Test
    public void listsTheBalanceAndItsRecords() throws Exception {
        CenterTests.login();
        final boolean[] done = {false};
        RechargeManager.getInstance().cardRecharge("880033334444", "a1", 1, "", 1, new ResponseCallback() {
            @Override
            public void onResponseFinish(int id) {
                done[0] = true;
            }
        });
        await(() -> done[0]);

        BalanceActivity activity = Robolectric.setupActivity(BalanceActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_balance);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
