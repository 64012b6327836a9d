package com.rt.market.fresh.order.activity;

import static com.rt.market.fresh.order.OrderTests.await;
import static com.rt.market.fresh.TestApp.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.OrderTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNOrderListActivityTest {

    /** 历史订单：待付款订单（3 袋苹果与满赠的土豆）的商品行打开它的详情，详情列出收货人，付款栏显示应付金额（券后加 ¥5 运费） */
    @Test
    public void opensAnUnpaidOrderFromThePackageRow() throws Exception {
        OrderTests.createOrder(OrderTests.login(true));
        Activity from = Robolectric.setupActivity(Activity.class);
        FNOrderListActivity.start(from);
        final FNOrderListActivity list = Robolectric.buildActivity(FNOrderListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().visible().get();
        await(() -> list.findViewById(R.id.iop_ll_rec_list) != null && list.findViewById(R.id.iop_ll_rec_list).getHeight() > 0);
        list.findViewById(R.id.hl_rec_list).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FNOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        final FNOrderDetailActivity detail = Robolectric.buildActivity(FNOrderDetailActivity.class, next).setup().visible().get();
        final View paybar = detail.findViewById(R.id.paybar);
        await(() -> paybar.getVisibility() == View.VISIBLE && paybar.getHeight() > 0);
        assertEquals("¥38.40", ((TextView) detail.findViewById(R.id.label_price)).getText().toString());
        assertTrue(findText(detail.getWindow().getDecorView(), "张三") != null);
    }
}
