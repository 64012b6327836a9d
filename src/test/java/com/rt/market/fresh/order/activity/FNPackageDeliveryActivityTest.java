package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static com.rt.market.fresh.TestApp.findText;

import android.app.Activity;
import android.content.Intent;

import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.order.bean.FNOrderList;
import com.rt.market.fresh.order.request.OrderQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class FNPackageDeliveryActivityTest {

    /** 跟踪已付款订单的包裹：物流页列出下单和付款两个节点（节点文字后接配送站点） */
    @Test
    public void followsThePackageDelivery() throws Exception {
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
        final FNPackageDeliveryActivity activity = Robolectric.buildActivity(FNPackageDeliveryActivity.class, intent)
                .setup().visible().get();
        await(() -> findText(activity.getWindow().getDecorView(), "您的订单已提交，等待付款    欧尚生鲜（浦东店）") != null);
    }
}
