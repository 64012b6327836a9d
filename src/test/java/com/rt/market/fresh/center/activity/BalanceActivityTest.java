package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static com.rt.market.fresh.center.CenterTests.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.center.request.RechargeManager;
import com.rt.market.fresh.stub.CenterStub;
import com.rt.market.fresh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /** 余额：从"我的"打开余额页，列表有账户、标题、两条流水和尾行；点充值那条不跳转，点提现那条打开提现进度 */
    @Test
    public void listsTheBalanceAndItsRecords() throws Exception {
        String token = CenterTests.login();
        final boolean[] done = {false};
        RechargeManager.getInstance().cardRecharge("880033334444", "a1", 1, "", 1, new ResponseCallback() {
            @Override
            public void onResponseFinish(int id) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        CenterStub.withdraw(StubServer.user(new JSONObject().fluentPut("token", token)), "20.00", "招商银行(尾号6688)");

        CenterFragment center = CenterTests.center();
        center.getView().findViewById(R.id.rl_center_balance).performClick();
        Intent open = shadowOf(center.getActivity()).getNextStartedActivity();
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_balance);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 5);
        layout(activity.getWindow().getDecorView());
        assertEquals("-¥20", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_bd_money)).getText().toString());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();   // 充值卡充值：没有详情
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();   // 余额提现
        BalanceDetailActivity detail = TestApp.next(activity, BalanceDetailActivity.class);
        final TextView bank = (TextView) detail.findViewById(R.id.tv_request_bank);
        await(() -> bank.getText().length() > 0);
        assertEquals("提现至招商银行(尾号6688)", bank.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_complete_time).getVisibility());
    }
}
