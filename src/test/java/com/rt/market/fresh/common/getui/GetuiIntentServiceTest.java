package com.rt.market.fresh.common.getui;

import static com.rt.market.fresh.common.CommonTests.await;
import static com.rt.market.fresh.common.CommonTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.activity.ChangeEnvironmentActivity;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.stub.CommonStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

    /** App 启动后推送服务送来 clientid：App 把它登记到后台，切换环境页显示它 */
    @Test
    public void registersThePushClientId() throws Exception {
        TestApp.startServer();
        final String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        await(() -> CommonStub.clientIds().containsKey(cid));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeEnvironmentActivity.class);
        ChangeEnvironmentActivity page = Robolectric.buildActivity(ChangeEnvironmentActivity.class, intent).setup().get();
        assertTrue(page.tv_cid.getText().toString().endsWith(cid));
    }

    /** 推送送达一条消息：App 打开首页，由首页打开消息所指的商品 */
    @Test
    public void opensThePageAPushNames() throws Exception {
        TestApp.startServer();
        String payload = "{\"url\":\"actogo://productdetail?smseq=100001\",\"ref\":\"push-0601\"}";
        PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), payload.getBytes("UTF-8"));
        Intent home = started(MainActivity.class);
        assertEquals("actogo://productdetail?smseq=100001", home.getStringExtra("PAYLOAD"));

        LocationHelper.getInstance().status = LocationHelper.STATUS_ADDRESS;
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals("100001", started(DetailActivity.class).getStringExtra("goodsNo"));
    }
}
