package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static com.rt.market.fresh.TestApp.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.stub.CartStub;

import lib.component.ptr.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNOrderListActivityTest {

    /** 历史订单：有已付款订单的会员在"我的"看到"历史订单"一行，点开的历史订单列出这个订单（待发货），它的商品行打开它的详情（收货人张三） */
    @Test
    public void opensThePaidOrderFromTheHistoryOrdersRow() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        String orderId = OrderTests.paidOrder(host, OrderTests.login(true));
        FNOrderListActivity list = historyOrders();
        assertTrue(TestApp.screenText(list.getWindow().getDecorView()).contains("待发货\n共4件"));   // 3 袋苹果与满赠的土豆
        list.findViewById(R.id.hl_rec_list).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FNOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("orderId"));
        final FNOrderDetailActivity detail = Robolectric.buildActivity(FNOrderDetailActivity.class, next).setup().visible().get();
        await(() -> findText(detail.getWindow().getDecorView(), "张三") != null);
    }

    /** 待付款的订单：详情的付款栏显示应付金额（券后加 ¥5 运费） */
    @Test
    public void showsThePayBarOfAnUnpaidOrder() throws Exception {
        OrderTests.createOrder(OrderTests.login(true));
        FNOrderListActivity list = historyOrders();
        list.findViewById(R.id.hl_rec_list).performClick();
        final FNOrderDetailActivity detail = Robolectric.buildActivity(FNOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        final View paybar = detail.findViewById(R.id.paybar);
        await(() -> paybar.getVisibility() == View.VISIBLE && paybar.getHeight() > 0);
        assertEquals("¥38.40", ((TextView) detail.findViewById(R.id.label_price)).getText().toString());
    }

    /** 下拉刷新后新下的待付款订单排在最前：它的底栏没有先前那一栏里已付款订单的"查看物流"，列表里仍只有一个"查看物流" */
    @Test
    public void refreshedUnpaidOrderShowsNoButtonsOfAnotherOrder() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        String addrId = OrderTests.login(true);
        OrderTests.paidOrder(host, addrId);
        FNOrderListActivity list = historyOrders();
        final PullToRefreshRecyclerView orders = (PullToRefreshRecyclerView) list.findViewById(R.id.order_list);
        assertEquals(1, TestApp.screenText(orders).split("查看物流", -1).length - 1);
        CartStub.addItem(OrderTests.user, "100001", 3);
        OrderTests.createOrder(addrId);
        TestApp.pull(orders, orders.getHeaderLayout().getLayoutParams().height * 3);
        await(() -> TestApp.screenText(orders).contains("待付款") && !orders.isRefreshing());
        assertEquals(1, TestApp.screenText(orders).split("查看物流", -1).length - 1);
    }

    /** 11 个订单分两页（每页 10 个）：滑到历史订单列表底部载入第二页后，列表里只有一个"加载更多"行，在最后 */
    @Test
    public void keepsOneLoadMoreRowAfterTheSecondPage() throws Exception {
        String addrId = OrderTests.login(true);
        for (int i = 0; i < 11; i++) {
            OrderTests.createOrder(addrId);
            CartStub.addItem(OrderTests.user, "100001", 3);
        }
        FNOrderListActivity list = historyOrders();
        final RecyclerView orders = (RecyclerView) ((PullToRefreshRecyclerView) list.findViewById(R.id.order_list)).getRefreshableView();
        final int firstPage = orders.getAdapter().getItemCount();
        int loadMore = orders.getAdapter().getItemViewType(firstPage - 1);   // 第一页末尾的"加载更多"行
        orders.scrollToPosition(firstPage - 1);
        await(() -> orders.getAdapter().getItemCount() > firstPage);
        int last = orders.getAdapter().getItemCount() - 1, loadMoreRows = 0;
        for (int i = 0; i <= last; i++) {
            loadMoreRows += orders.getAdapter().getItemViewType(i) == loadMore ? 1 : 0;
        }
        assertEquals(1, loadMoreRows);
        assertEquals(loadMore, orders.getAdapter().getItemViewType(last));
    }

    /** 没有订单的会员在"我的"没有"历史订单"一行 */
    @Test
    public void hidesTheHistoryOrdersRowWithoutOrders() throws Exception {
        CenterTests.login();
        CenterFragment center = CenterTests.center();
        final TextView name = (TextView) center.getView().findViewById(R.id.tv_center_login);
        await(() -> name.getText().toString().contains("****"));
        assertEquals(View.GONE, center.getView().findViewById(R.id.rl_history_orders).getVisibility());
    }

    /** 从"我的"点"历史订单"一行（标题"历史订单"），打开历史订单列表并等它的商品行摆好 */
    private static FNOrderListActivity historyOrders() throws Exception {
        CenterFragment center = CenterTests.center();
        final View row = center.getView().findViewById(R.id.rl_history_orders);
        await(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("历史订单", ((TextView) row.findViewById(R.id.tv_title_history_orders)).getText().toString());
        row.performClick();
        final FNOrderListActivity list = Robolectric.buildActivity(FNOrderListActivity.class,
                shadowOf(center.getActivity()).getNextStartedActivity()).setup().visible().get();
        await(() -> list.findViewById(R.id.iop_ll_rec_list) != null && list.findViewById(R.id.iop_ll_rec_list).getHeight() > 0);
        return list;
    }
}
