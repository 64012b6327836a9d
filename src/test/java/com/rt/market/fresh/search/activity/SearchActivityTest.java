package com.rt.market.fresh.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calmebex.actogo.R;
import com.rt.market.fresh.common.storage.FMModules;
import com.rt.market.fresh.common.storage.RealmManager;
import com.rt.market.fresh.home.manager.HomeServer;
import com.rt.market.fresh.search.history.SearchHistoryManager;
import com.rt.market.fresh.search.view.FreshSaleTabView;

import com.rt.market.fresh.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        HomeServer.start();
        RealmManager.getInstance().init(RuntimeEnvironment.getApplication(), null, 1L, null, new FMModules());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static EditText searchEdit(SearchActivity activity) {
        return (EditText) activity.findViewById(R.id.searchEdit);
    }

    /** 输入关键字搜索：打开结果页，关键字记入历史，下次进入时显示，可清空。 */
    @Test
    public void searchSavesHistoryShownNextTime() {
        SearchHistoryManager.getInstance().clearHistory();
        SearchActivity first = Robolectric.setupActivity(SearchActivity.class);
        searchEdit(first).setText("苹果");
        searchEdit(first).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("苹果", next.getStringExtra("key_word"));

        SearchActivity second = Robolectric.setupActivity(SearchActivity.class);
        LinearLayout history = (LinearLayout) second.findViewById(R.id.ll_search_history_content);
        assertEquals(android.view.View.VISIBLE, ((android.view.View) history.getParent()).getVisibility());
        second.findViewById(R.id.iv_search_delete).performClick();
        assertEquals(0, SearchHistoryManager.getInstance().getHistory().size());
    }

    /** 关键字为空时提示，不打开结果页。 */
    @Test
    public void emptyKeywordIsRefused() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        searchEdit(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** 有料骨折页：页签来自服务器，切换页签后列出该页签的商品。 */
    @Test
    public void freshSaleTabsSwitch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshSaleActivity.class);
        intent.putExtra(FreshSaleActivity.EXTRA_MODULE_ID, "M01");
        FreshSaleActivity activity = Robolectric.buildActivity(FreshSaleActivity.class, intent).setup().get();
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.rv_sale_goods);
        HomeServer.await(() -> goods.getAdapter().getItemCount() == 2);

        FreshSaleTabView tabs = (FreshSaleTabView) activity.findViewById(R.id.v_sale_tabs);
        ViewGroup tabRow = (ViewGroup) tabs.findViewById(R.id.ll_tabs);
        tabRow.getChildAt(1).performClick();
        HomeServer.await(() -> goods.getAdapter().getItemCount() == 1);
    }

    /** 已结束的有料骨折模块：页面提示服务器的说明，而不是一片空白。 */
    @Test
    public void endedFreshSaleShowsTheServersMessage() throws Exception {
        FreshSaleActivity.start(Robolectric.setupActivity(android.app.Activity.class), "M09");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(FreshSaleActivity.class, intent).setup();
        HomeServer.await(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
    }
}
