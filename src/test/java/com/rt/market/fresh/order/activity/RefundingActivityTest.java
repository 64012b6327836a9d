package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static com.rt.market.fresh.TestApp.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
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

    /** 整单退款：从订单详情点"申请退款"（订单带赠品，先确认），在弹出的滚轮中选好原因后提交申请，打开退款详情，显示审核中 */
    @Test
    public void asksARefundAndShowsItsDetail() throws Exception {
        String orderId = OrderTests.paidOrder(Robolectric.setupActivity(Activity.class), OrderTests.login(true));
        Intent intent = new Intent(RuntimeEnvironment.application, OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, orderId);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().visible().get();
        final View bar = detail.findViewById(R.id.ll_od_operation_bar);
        await(() -> findText(bar, "申请退款") != null && findText(bar, "申请退款").getWidth() > 0);
        findText(bar, "申请退款").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent refunding = shadowOf(detail).getNextStartedActivity();
        assertEquals(RefundingActivity.class.getName(), refunding.getComponent().getClassName());
        final RefundingActivity activity = Robolectric.buildActivity(RefundingActivity.class, refunding).setup().visible().get();
        await(() -> activity.findViewById(R.id.tv_rr_refund_reason) != null);
        activity.findViewById(R.id.tv_rr_refund_reason).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_refund_confirm).performClick();
        activity.findViewById(R.id.btn_refund_request).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), next.getComponent().getClassName());
        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class, next).setup().get();
        assertEquals("退款审核中", ((TextView) refund.findViewById(R.id.tv_refund_detail_type)).getText().toString());
    }
}
