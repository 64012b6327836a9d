package com.rt.market.fresh.home.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.category.fragment.CategoryFragment;
import com.rt.market.fresh.home.fragment.HomeFragment;
import com.rt.market.fresh.shopcart.ui.CartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    private android.widget.TabHost tabHost(MainActivity activity) {
        return (android.widget.TabHost) activity.findViewById(android.R.id.tabhost);
    }

    /** 点底部的标签切换页面：首页、分类、购物车。 */
    @Test
    public void tabTapSwitchesTheFragment() throws Exception {
        TestApp.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        assertTrue(current(activity) instanceof HomeFragment);
        // Robolectric 的 TabHost 不把页签放进 TabWidget，点页签即 setCurrentTab
        tabHost(activity).setCurrentTab(MainActivity.TAB_CATEGORY);
        TestApp.settle();
        assertTrue(current(activity) instanceof CategoryFragment);
        tabHost(activity).setCurrentTab(MainActivity.TAB_CART);
        TestApp.settle();
        assertTrue(current(activity) instanceof CartFragment);
    }
}
