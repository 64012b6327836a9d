package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.request.RechargeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /** 购物卡：充值后的卡出现在列表里，点开看到它的充值流水 */
    @Test
    public void listsTheCardsAndACardsHistory() throws Exception {
        CenterTests.login();
        final boolean[] done = {false};
        RechargeManager.getInstance().cardRecharge("880099990000", "a1", 1, "", 1, new ResponseCallback() {
            @Override
            public void onResponseFinish(int id) {
                done[0] = true;
            }
        });
        await(() -> done[0]);

        CardActivity cards = Robolectric.setupActivity(CardActivity.class);
        final RecyclerView list = (RecyclerView) cards.findViewById(R.id.rv_card_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("200.00", ((TextView) cards.findViewById(R.id.tv_price)).getText().toString());

        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(cards).getNextStartedActivity();
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, next).setup().get();
        final RecyclerView history = (RecyclerView) detail.findViewById(R.id.rv_content);
        await(() -> history.getAdapter() != null && history.getAdapter().getItemCount() >= 1);
        assertEquals("G8800005", next.getStringExtra(CardDetailActivity.EXTRA_POINT_ID));
    }
}
