package com.rt.market.fresh.address.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static com.rt.market.fresh.account.AccountTests.next;

import android.app.Activity;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistributionScopeActivityTest {

    /** 门店的配送范围：按门店编号取范围画在地图上，并显示门店名称与地址 */
    @Test
    public void showsTheStoresDeliveryScope() throws Exception {
        AccountTests.server();
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "31.1113,121.3853");
        Activity host = Robolectric.setupActivity(Activity.class);
        DistributionScopeActivity.start(host, "1002");
        DistributionScopeActivity scope = Robolectric.buildActivity(DistributionScopeActivity.class, next(host)).setup().get();
        final TextView name = (TextView) scope.findViewById(R.id.tv_store_name);
        await(() -> "欧尚生鲜（闵行店）".equals(name.getText().toString()));
        await(() -> "上海市闵行区沪闵路7388号".equals(((TextView) scope.findViewById(R.id.tv_store_address)).getText().toString()));
    }
}
