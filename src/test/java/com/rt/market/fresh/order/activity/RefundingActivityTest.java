package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.OrderTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RefundingActivityTest {

    /** 整单退款：选好原因后确认申请，打开退款详情，显示审核中 */
    @Test
    public void asksARefundAndShowsItsDetail() throws Exception {
        String orderId = OrderTests.paidOrder(Robolectric.setupActivity(Activity.class), OrderTests.login(true));
        Intent intent = new Intent(RuntimeEnvironment.application, RefundingActivity.class).putExtra("orderId", orderId);
        final RefundingActivity activity = Robolectric.buildActivity(RefundingActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_refund);
        await(() -> list.getAdapter().getItemCount() > 0);
        activity.onCount(2);
        activity.findViewById(R.id.btn_refund_request).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), next.getComponent().getClassName());
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, next).setup().get();
        assertEquals("退款审核中", ((TextView) detail.findViewById(R.id.tv_refund_detail_type)).getText().toString());
    }
}
