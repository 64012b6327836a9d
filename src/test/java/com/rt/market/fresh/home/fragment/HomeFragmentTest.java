package com.rt.market.fresh.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.manager.HomePageManager;
import com.rt.market.fresh.search.activity.MarketingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lib.component.ptr.PullToRefreshRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** 打开 App：定位到门店后首页向服务器要楼层，轮播、图标、标题、甄选商品、页脚排成首页列表。 */
    @Test
    public void homePageShowsTheFloorsOfTheStore() throws Exception {
        TestApp.startServer();
        MainActivity activity = TestApp.startMain(TestApp.PUDONG);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        RecyclerView list = ((PullToRefreshRecyclerView) home.getView().findViewById(R.id.prv_home_content)).getRefreshableView();
        HomePage page = HomePageManager.getInstance().getHomePage();
        assertEquals("烟台红富士苹果 1kg", page.content.get(2).goodsList.get(0).title);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(TestApp.screenText(list).contains("烟台红富士苹果 1kg"));
    }

    private static final String MINHANG = "31.113,121.382,上海市,上海市,021,闵行区,310112,莘庄";

    /** 在 location 打开 App，等首页与弹框的请求答完，返回首页弹出的对话框。 */
    private static Dialog openAt(String location) throws Exception {
        // App 的单例在同一 JVM 的测试间留存：回到尚未定位
        LocationHelper.getInstance().status = LocationHelper.STATUS_NONE;
        ShadowDialog.reset();
        TestApp.startMain(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** 在配送范围外打开 App：首页弹出开店礼，列出礼券。 */
    @Test
    public void openingGiftOutsideTheDeliveryRange() throws Exception {
        AccountTests.server();
        Dialog dialog = openAt("39.909,116.397,北京市,北京市,010,东城区,110101,天安门");
        assertEquals(LocationHelper.STATUS_UNAVAILABLE, LocationHelper.getInstance().status);
        assertTrue(dialog.isShowing());
        assertTrue(TestApp.screenText(dialog.getWindow().getDecorView()).contains("满50减10"));
    }

    /** 会员在浦东店打开 App：首页弹出浮层广告，点广告打开它链接的活动页。 */
    @Test
    public void floatingAdvertForAMemberOpensItsLink() throws Exception {
        AccountTests.login();
        Dialog dialog = openAt(TestApp.PUDONG);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.pic).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CAMP01", next.getStringExtra(MarketingActivity.EXTRA_CAMP_SEQ));
    }

    /** 会员在闵行店打开 App：首页弹出红包，列出礼券。 */
    @Test
    public void redPacketForAMemberAtMinhang() throws Exception {
        AccountTests.login();
        Dialog dialog = openAt(MINHANG);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btn_see_detail) != null);
        assertTrue(TestApp.screenText(dialog.getWindow().getDecorView()).contains("满50减10"));
    }
}
