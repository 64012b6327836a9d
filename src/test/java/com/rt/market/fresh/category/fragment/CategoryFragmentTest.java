package com.rt.market.fresh.category.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /** 切到“分类”页签：列出门店的一级分类，选中的第一个分类下列出它的子分类。 */
    @Test
    public void categoryTabListsCategoriesAndChildren() throws Exception {
        TestApp.startServer();
        MainActivity activity = TestApp.startMain(TestApp.PUDONG);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_CATEGORY);
        TestApp.settle();
        CategoryFragment category = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        String text = TestApp.screenText(category.getView());
        assertTrue(text, text.contains("水果") && text.contains("蔬菜"));
        assertTrue(text, text.contains("柑橘"));
    }
}
