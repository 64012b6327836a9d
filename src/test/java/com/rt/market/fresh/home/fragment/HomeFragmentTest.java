package com.rt.market.fresh.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.manager.HomePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import lib.component.ptr.PullToRefreshRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** 打开 App：定位到门店后首页向服务器要楼层，轮播、图标、标题、甄选商品、页脚排成首页列表。 */
    @Test
    public void homePageShowsTheFloorsOfTheStore() throws Exception {
        TestApp.startServer();
        System.setProperty("actogo.location", "31.221,121.544,上海市,上海市,021,浦东新区,310115,陆家嘴");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        TestApp.settle();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        RecyclerView list = ((PullToRefreshRecyclerView) home.getView().findViewById(R.id.prv_home_content)).getRefreshableView();
        HomePage page = HomePageManager.getInstance().getHomePage();
        assertEquals("烟台红富士苹果 1kg", page.content.get(2).goodsList.get(0).title);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(TestApp.screenText(list).contains("烟台红富士苹果 1kg"));
    }
}
