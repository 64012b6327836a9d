package com.rt.market.fresh.address.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.address.adapter.CityListAdapter;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class HomeSelectAddressActivityTest {

    static View find(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 定位到世纪公园：列出附近的地点；选我的收货地址后，配送它的门店（闵行店）成为当前门店 */
    @Test
    public void locatesListsNearbyPlacesAndPicksTheStoreOfAnAddress() throws Exception {
        AccountTests.login();
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "31.2166,121.5510,上海市,上海市,021,浦东新区,310115,世纪公园");
        AccountTests.post("addressAddUpdate", new JSONObject().fluentPut("action", 1).fluentPut("token", UserSession.getInstance().getToken(null))
                .fluentPut("addr", new JSONObject().fluentPut("name", "王芳").fluentPut("cellPhone", "13912345678").fluentPut("addr", "3号楼")
                        .fluentPut("addrMap", "莘庄地铁站").fluentPut("latitude", "31.1113").fluentPut("longitude", "121.3853")));
        HomeSelectAddressActivity select = Robolectric.setupActivity(HomeSelectAddressActivity.class);
        final RecyclerView list = (RecyclerView) select.findViewById(R.id.rv_content);
        await(() -> find(list, R.id.tv_address, "张江高科") != null && find(list, R.id.tv_name, "王芳") != null);
        assertEquals("上海市", ((TextView) select.findViewById(R.id.tv_hsa_city_choose)).getText().toString());

        find(list, R.id.tv_name, "王芳").performClick();
        await(select::isFinishing);
        assertEquals("1002", LocationHelper.getInstance().getShopInfo().shopId);
    }

    /** 更多→地图页列出附近的地点，选一个；再打开一次（上一个地图页在新页面打开后才销毁）仍列出附近的地点 */
    @Test
    public void theMapPageListsNearbyPlacesEachTimeItOpens() throws Exception {
        AccountTests.server();
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "31.2166,121.5510,上海市,上海市,021,浦东新区,310115,世纪公园");
        ActivityController<LocationAddressActivity> previous = null;
        for (int n = 0; n < 2; n++) {
            HomeSelectAddressActivity select = Robolectric.setupActivity(HomeSelectAddressActivity.class);
            final RecyclerView list = (RecyclerView) select.findViewById(R.id.rv_content);
            await(() -> list.findViewById(R.id.layout_near_loc_more) != null);
            list.findViewById(R.id.layout_near_loc_more).performClick();
            ActivityController<LocationAddressActivity> map = Robolectric.buildActivity(LocationAddressActivity.class,
                    shadowOf(select).getNextStartedActivityForResult().intent).setup();
            if (previous != null) {
                previous.destroy();
            }
            final RecyclerView nearby = (RecyclerView) map.get().findViewById(R.id.map_list);
            await(() -> nearby.getChildCount() > 0);
            nearby.getChildAt(0).performClick();
            assertTrue(map.get().isFinishing());
            assertNull(shadowOf(map.get()).getResultIntent());// 选门店：只换门店，不带回地点
            previous = map.pause().stop();
        }
    }

    /** 定位点在人民广场，不在任何门店的配送范围：选它时提示不在配送范围 */
    @Test
    public void aLocationOutsideEveryStoreIsRefused() throws Exception {
        AccountTests.server();
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "31.2317,121.4752,上海市,上海市,021,黄浦区,310101,人民广场");
        HomeSelectAddressActivity select = Robolectric.setupActivity(HomeSelectAddressActivity.class);
        final RecyclerView list = (RecyclerView) select.findViewById(R.id.rv_content);
        await(() -> find(list, R.id.tv_location_name, "人民广场") != null);
        find(list, R.id.tv_location_name, "人民广场").performClick();
        await(() -> "地址不在配送范围".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 城市列表按首字母分组；没有门店的城市不能选，选上海市后城市栏显示上海市 */
    @Test
    public void choosesACityFromTheIndexedList() throws Exception {
        AccountTests.server();
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
        HomeSelectAddressActivity select = Robolectric.setupActivity(HomeSelectAddressActivity.class);
        select.findViewById(R.id.tv_hsa_city_choose).performClick();
        final StickyListHeadersListView cities = (StickyListHeadersListView) select.findViewById(R.id.lv_fc_cities);
        await(() -> cities.getAdapter() instanceof CityListAdapter);
        CityListAdapter adapter = (CityListAdapter) cities.getAdapter();
        ListView parent = cities.getWrappedList();
        int beijing = 0;
        int shanghai = 3;
        assertEquals("B", ((TextView) adapter.getHeaderView(beijing, null, parent).findViewById(R.id.tv_ci_index)).getText().toString());
        adapter.getView(beijing, null, parent).findViewById(R.id.tv_vi_city).performClick();
        assertEquals("该城市暂未开通服务", ShadowToast.getTextOfLatestToast());
        adapter.getView(shanghai, null, parent).findViewById(R.id.tv_vi_city).performClick();
        assertEquals("上海市", ((TextView) select.findViewById(R.id.tv_hsa_city_choose)).getText().toString());
        assertEquals(5, adapter.getCount());
    }
}
