package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.OrderTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.component.ptr.PullToRefreshRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /** 已登录（有 guid）的用户从 App 的入口打开待付款标签：列出新订单（头、苹果与赠品两行商品、尾、加载行）；点订单的商品行打开它的详情 */
    @Test
    public void listsTheOrderByStatusAndOpensItsDetail() throws Exception {
        final String orderId = OrderTests.createOrder(OrderTests.login(true));
        android.app.Activity from = Robolectric.setupActivity(android.app.Activity.class);
        OrderListActivity.launchByType(from, OrderListActivity.TYPE_WAIT_PAY);
        Intent intent = shadowOf(from).getNextStartedActivity();
        final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().visible().get();
        final RecyclerView[] list = {null};
        await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                View view = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rv_order_list);
                RecyclerView rv = view == null ? null : (RecyclerView) ((PullToRefreshRecyclerView) view).getRefreshableView();
                if (rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 && rv.getChildCount() > 0) {
                    list[0] = rv;
                }
            }
            return list[0] != null;
        });
        list[0].getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra(OrderDetailActivity.ORDER_ID));
    }
}
