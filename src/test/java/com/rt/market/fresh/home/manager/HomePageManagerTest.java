package com.rt.market.fresh.home.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomePopupWindow;
import com.rt.market.fresh.home.fragment.HomeFragment;
import com.rt.market.fresh.home.view.NewUserGiftDialog;
import com.rt.market.fresh.search.activity.SearchListActivity;

import com.rt.market.fresh.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lib.core.callback2.ResponseCallback;
import lib.core.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class HomePageManagerTest {

    private Object result;
    private String error;

    @Before
    public void setUp() throws Exception {
        HomeServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSucceed(int what, Object answer) {
            result = answer;
        }

        @Override
        public void onFailed(int what, int errorCode, String errorMsg) {
            error = errorCode + " " + errorMsg;
        }
    };

    /** 点首页轮播的链接，经 JsBridge 打开它指向的搜索结果页。 */
    @Test
    public void bannerLinkOpensItsPage() throws Exception {
        HomePageManager.getInstance().requestHomePage(callback);
        HomeServer.await(() -> result != null);
        String link = ((HomePage) result).content.get(0).picList.get(0).linkUrl;

        new HomeFragment().onLinkExposure(null, link, "100058", 1, link);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("苹果", next.getStringExtra("key_word"));
    }

    /** 未登录时弹出新人礼包，关掉后记下弹出时间，不再弹。 */
    @Test
    public void newUserGiftShowsAndCloses() throws Exception {
        HomePageManager.getInstance().loadPopup(callback);
        HomeServer.await(() -> result != null);
        HomePopupWindow popup = (HomePopupWindow) result;
        assertEquals(2, popup.type);

        final boolean[] closed = {false};
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        NewUserGiftDialog.create(activity, popup.noviciateGift, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closed[0] = true;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.calmebex.actogo.R.id.v_close_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(closed[0]);
        assertNotNull(Preferences.getInstance().getString2("app_gift_bomb_time"));

        result = null;
        HomePageManager.getInstance().loadPopup(callback);
        HomeServer.await(() -> result != null);
        assertEquals(0, ((HomePopupWindow) result).type);
    }

    /** 门店不在服务范围时首页请求失败，错误交到 onFailed。 */
    @Test
    public void unknownStoreFails() throws Exception {
        com.rt.market.fresh.common.LocationHelper.getInstance().getShopInfo().shopId = "9999";
        HomePageManager.getInstance().requestHomePage(callback);
        HomeServer.await(() -> error != null);
        assertTrue(error.startsWith("1001 "));
    }
}
