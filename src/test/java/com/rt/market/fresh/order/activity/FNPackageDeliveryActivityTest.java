package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static com.rt.market.fresh.TestApp.findText;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.order.bean.FNOrderList;
import com.rt.market.fresh.order.request.OrderQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class FNPackageDeliveryActivityTest {

    /** 跟踪已付款订单的包裹：物流页列出下单和付款两个节点（节点文字后接配送站点） */
    @Test
    public void followsThePackageDelivery() throws Exception {
        open();
    }

    /** 回到物流页时再取物流失败（后台维护中），下拉刷新再取一次：显示节点，刷新头收起 */
    @Test
    public void pullingDownAfterAFailedLoadLoadsAgain() throws Exception {
        ActivityController<FNPackageDeliveryActivity> page = open();
        final View root = page.get().getWindow().getDecorView();
        final View noProgress = root.findViewById(R.id.tvNoDeliveryProgress);
        System.setProperty("actogo.stub.maintenance", "");
        try {
            page.pause().resume();
            await(() -> noProgress.getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("actogo.stub.maintenance");
        }
        final PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) root.findViewById(R.id.plv_content_list);
        TestApp.pull(list, list.getHeaderLayout().getLayoutParams().height * 3);
        await(() -> noProgress.getVisibility() == View.GONE && !list.isRefreshing());
    }

    /** 为一张新付款的订单打开它第一个包裹的物流页，等节点显示出来 */
    private ActivityController<FNPackageDeliveryActivity> open() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        final String orderId = OrderTests.paidOrder(host, OrderTests.login(true));
        final FNOrderList[] list = {null};
        new OrderQuery(host).getOrderList(1, 1, new ResponseCallback<FNOrderList>() {
            @Override
            public void onSucceed(int what, FNOrderList result) {
                list[0] = result;
            }
        });
        await(() -> list[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.application, FNPackageDeliveryActivity.class)
                .putExtra(FNPackageDeliveryActivity.ORDER_ID, orderId)
                .putExtra(FNPackageDeliveryActivity.SUBORDER_ID, list[0].orderList.get(0).dsList.get(0).subOrdersId)
                .putExtra(FNPackageDeliveryActivity.WAYBILL_NUMBER, "")
                .putExtra(FNPackageDeliveryActivity.DS_NO, list[0].orderList.get(0).dsList.get(0).ds_no);
        final ActivityController<FNPackageDeliveryActivity> page = Robolectric.buildActivity(FNPackageDeliveryActivity.class, intent)
                .setup().visible();
        await(() -> findText(page.get().getWindow().getDecorView(), "您的订单已提交，等待付款    欧尚生鲜（浦东店）") != null);
        return page;
    }
}
