package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static com.rt.market.fresh.TestApp.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.stub.CartStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    private static OrderDetailActivity open(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, OrderDetailActivity.class)
                .putExtra(OrderDetailActivity.ORDER_ID, orderId);
        final OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        await(() -> findText(activity.findViewById(R.id.ll_od_operation_bar), "再次购买") != null
                || findText(activity.findViewById(R.id.ll_od_operation_bar), "取消订单") != null);
        return activity;
    }

    /** 取消待付款的订单：确认后订单只剩"再次购买" */
    @Test
    public void cancelsAnUnpaidOrder() throws Exception {
        final OrderDetailActivity activity = open(OrderTests.createOrder(OrderTests.login(true)));
        findText(activity.findViewById(R.id.ll_od_operation_bar), "取消订单").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        final View bar = activity.findViewById(R.id.ll_od_operation_bar);
        await(() -> findText(bar, "取消订单") == null && findText(bar, "再次购买") != null);
    }

    /** 再次购买：订单的商品回到购物车，并打开购物车 */
    @Test
    public void buysTheOrderAgain() throws Exception {
        OrderDetailActivity activity = open(OrderTests.paidOrder(
                Robolectric.setupActivity(android.app.Activity.class), OrderTests.login(true)));
        findText(activity.findViewById(R.id.ll_od_operation_bar), "再次购买").performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("100001", String.valueOf(CartStub.checkedItems(OrderTests.user).get(0).get("sku")));
    }
}
