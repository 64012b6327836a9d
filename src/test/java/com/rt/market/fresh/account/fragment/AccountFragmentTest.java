package com.rt.market.fresh.account.fragment;

import static com.rt.market.fresh.order.OrderTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.stub.AddressStub;
import com.rt.market.fresh.stub.CartStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /** 常购标签：付了款的订单里的商品列出来，点行上的购物车按钮把它加回购物车 */
    @Test
    public void listsWhatTheMemberPaidForAndAddsItToTheCart() throws Exception {
        String member = AccountTests.login();
        LocationHelper.getInstance().setShopAndNotify("31.221", "121.544", "欧尚生鲜（浦东店）", "", "1001");
        CartStub.addItem(member, "100001", 3);
        String addrId = AddressStub.add(member, "张三", "13800000000", "上海市浦东新区世纪大道1号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        OrderTests.paidOrder(main, addrId);
        await(() -> CartStub.checkedItems(member).isEmpty());

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_FREQUENT_BUY);
        final View[] row = new View[1];
        await(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_frequent_buy_list);
            for (int i = 0; row[0] == null && list != null && i < list.getChildCount(); i++) {
                View title = list.getChildAt(i).findViewById(R.id.tv_frequent_item_title);
                row[0] = title instanceof TextView ? list.getChildAt(i) : null;
            }
            return row[0] != null;
        });
        assertEquals("烟台红富士苹果 1kg", ((TextView) row[0].findViewById(R.id.tv_frequent_item_title)).getText().toString());

        row[0].findViewById(R.id.iv_frequent_item_cart).performClick();
        await(() -> !CartStub.checkedItems(member).isEmpty());
        assertTrue(String.valueOf(CartStub.checkedItems(member).get(0).get("sku")).equals("100001"));
    }
}
