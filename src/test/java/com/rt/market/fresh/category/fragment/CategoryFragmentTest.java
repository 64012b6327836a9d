package com.rt.market.fresh.category.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /** 切到“分类”页签：列出门店的一级分类，选中的第一个分类下列出它的子分类。 */
    @Test
    public void categoryTabListsCategoriesAndChildren() throws Exception {
        TestApp.startServer();
        System.setProperty("actogo.location", "31.221,121.544,上海市,上海市,021,浦东新区,310115,陆家嘴");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        TestApp.settle();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_CATEGORY);
        TestApp.settle();
        CategoryFragment category = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        String text = TestApp.screenText(category.getView());
        assertTrue(text, text.contains("水果") && text.contains("蔬菜"));
        assertTrue(text, text.contains("柑橘"));
    }
}
