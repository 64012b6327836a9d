package com.rt.market.fresh.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.storage.FMModules;
import com.rt.market.fresh.common.storage.RealmManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.detail.activity.SpecActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    /** 按关键字搜出商品，点结果里的购物车图标把它加入购物车，购物车件数随之变为 1。 */
    @Test
    public void addsASearchResultToTheCart() throws Exception {
        SearchListActivity activity = searchFor("苹果");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search_list);
        // 第 0 项是列表头，第 1 项是搜到的苹果
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_shop_cart).performClick();
        TestApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, CartQuantityManager.getInstance().getTotalItems());
    }

    /** 首页点搜索框搜“水果”，在筛选面板里勾选三级分类“柑橘”并确定：结果只剩柑橘类的脐橙。 */
    @Test
    public void filtersTheResultsByCategory() throws Exception {
        TestApp.startServer();
        RealmManager.getInstance().init(RuntimeEnvironment.getApplication(), null, 1L, null, new FMModules());
        MainActivity main = TestApp.startMain(TestApp.PUDONG);
        main.findViewById(R.id.layout_to_search).performClick();
        Intent toSearch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText("水果");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent toList = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, toList).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search_list);
        assertTrue(TestApp.screenText(list).contains("烟台红富士苹果 1kg"));

        View panel = openFilter(activity);
        CheckBox orange = (CheckBox) TestApp.findText(panel, "柑橘");
        orange.performClick();
        panel.findViewById(R.id.btn_filter_confirm).performClick();
        TestApp.settle();
        assertTrue(TestApp.screenText(list).contains("赣南脐橙 2.5kg"));
        assertFalse(TestApp.screenText(list).contains("烟台红富士苹果 1kg"));
    }

    /** 在筛选面板的价格区间里输入：先打 0 再打 5 得到 5；最高价填好后最低价先打一个小数点也不出错。 */
    @Test
    public void typesAPriceRangeInTheFilter() throws Exception {
        SearchListActivity activity = searchFor("水果");
        View panel = openFilter(activity);
        EditText min = (EditText) panel.findViewById(R.id.et_min);
        EditText max = (EditText) panel.findViewById(R.id.et_max);
        // 前置的零被去掉
        min.append("0");
        min.append("5");
        assertEquals("5", min.getText().toString());
        // 要输入 .5，先打出的小数点
        min.setText(null);
        max.append("10");
        min.append(".");
        assertEquals(".", min.getText().toString());
    }

    /** 搜出要加工的商品，点购物车图标先打开规格页选加工方式，选好后才加入购物车。 */
    @Test
    public void asksForTheProcessOfGoodsThatNeedIt() throws Exception {
        SearchListActivity activity = searchFor("五花肉");
        int before = CartQuantityManager.getInstance().getTotalItems();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search_list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_shop_cart).performClick();
        TestApp.settle();
        ShadowActivity.IntentForResult forSpec = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(before, CartQuantityManager.getInstance().getTotalItems());
        SpecActivity spec = Robolectric.buildActivity(SpecActivity.class, forSpec.intent).setup().get();
        ((ViewGroup) spec.findViewById(R.id.clv_spec_process_items)).getChildAt(0).performClick();
        spec.findViewById(R.id.tv_spec_add_cart).performClick();
        shadowOf(activity).receiveResult(forSpec.intent, Activity.RESULT_OK, null);
        TestApp.settle();
        assertEquals(before + 1, CartQuantityManager.getInstance().getTotalItems());
    }

    /** 在门店 1001 按关键字搜索，系统通告网络已连上，页面随之搜索 */
    private static SearchListActivity searchFor(String keyword) throws Exception {
        TestApp.startServer();
        LocationHelper.getInstance().getShopInfo().shopId = "1001";
        SearchListActivity.startKeyWordSearch(RuntimeEnvironment.getApplication(), keyword);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.settle();
        return activity;
    }

    /** 排序栏最后一项“筛选”打开面板 */
    private static View openFilter(SearchListActivity activity) {
        RecyclerView sort = (RecyclerView) activity.findViewById(R.id.rv_sort);
        sort.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = activity.findViewById(R.id.search_filter_view);
        return panel;
    }
}
