package com.rt.market.fresh.account.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.stub.AccountStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequentBuyActivityTest {

    /** 常购清单：登录后列出用户买过的商品，买得多的在前 */
    @Test
    public void listsWhatTheUserBoughtMostFirst() throws Exception {
        String user = AccountTests.login();
        AccountStub.recordPurchase(user, "100001", 1);
        AccountStub.recordPurchase(user, "100002", 3);
        FrequentBuyActivity activity = Robolectric.setupActivity(FrequentBuyActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_frequent_buy_list);
        final TextView[] first = new TextView[1];
        await(() -> {
            for (int i = 0; first[0] == null && i < list.getChildCount(); i++) {
                View title = list.getChildAt(i).findViewById(R.id.tv_frequent_item_title);
                first[0] = title instanceof TextView ? (TextView) title : null;
            }
            return first[0] != null;
        });
        assertEquals("赣南脐橙 2.5kg", first[0].getText().toString());
    }
}
