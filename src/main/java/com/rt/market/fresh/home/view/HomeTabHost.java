package com.rt.market.fresh.home.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 首页底部导航：切换前先询问监听是否允许，可按序号取得各页的Fragment
 */
public class HomeTabHost extends FragmentTabHost {

    public interface OnHomeTabClickListener {
        /**
         * @return 是否允许切换到 index
         */
        boolean onHomeTabClick(int index, int oldIndex);
    }

    private FragmentManager fragmentManager;
    private ArrayList<String> tabTags = new ArrayList<>();
    private OnHomeTabClickListener homeTabClickListener;

    public HomeTabHost(Context context) {
        super(context);
    }

    public HomeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabTags.add(tabSpec.getTag());
        super.addTab(tabSpec, clss, args);
    }

    public void setOnHomeTabClickListener(OnHomeTabClickListener listener) {
        this.homeTabClickListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        if (homeTabClickListener != null && !homeTabClickListener.onHomeTabClick(index, getCurrentTab())) {
            return;
        }
        super.setCurrentTab(index);
    }

    /**
     * 第 index 个页签的Fragment，尚未创建时为 null
     */
    public Fragment getFragment(int index) {
        if (fragmentManager == null || index < 0 || index >= tabTags.size()) {
            return null;
        }
        return fragmentManager.findFragmentByTag(tabTags.get(index));
    }
}
