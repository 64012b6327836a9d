package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static com.rt.market.fresh.center.CenterTests.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.address.activity.DistributionScopeActivity;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /** 门店列表：从"我的"打开，列出门店；点一家门店打开它的配送范围 */
    @Test
    public void listsTheStoresAndOpensADeliveryScope() throws Exception {
        CenterTests.login();
        CenterFragment center = CenterTests.center();
        center.getView().findViewById(R.id.rl_center_distribution).performClick();
        Intent open = shadowOf(center.getActivity()).getNextStartedActivity();
        StoreActivity stores = Robolectric.buildActivity(StoreActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) stores.findViewById(R.id.rv_store);
        await(() -> list.getAdapter().getItemCount() > 1);
        layout(stores.getWindow().getDecorView());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(first.itemView.getHeight() > 0);
        first.itemView.performClick();
        Intent scope = shadowOf(stores).getNextStartedActivity();
        assertEquals(DistributionScopeActivity.class.getName(), scope.getComponent().getClassName());
        DistributionScopeActivity map = Robolectric.buildActivity(DistributionScopeActivity.class, scope).setup().get();
        final TextView name = (TextView) map.findViewById(R.id.tv_store_name);
        await(() -> name.getText().length() > 0);
    }
}
