package com.rt.market.fresh.center.activity;

import android.support.design.widget.TabLayout;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.widget.NoScrollViewPager;

import lib.core.a.ViewBinder;
import lib.core.a.ViewFinder;

public class BindCardActivity$$ViewBinder implements ViewBinder<BindCardActivity> {

    @Override
    public void bindView(com.rt.market.fresh.center.activity.BindCardActivity target, Object source, ViewFinder finder) {
        target.tabLayout = (TabLayout) finder.findView(source, R.id.tab_bind_card);
        target.viewPager = (NoScrollViewPager) finder.findView(source, R.id.vp_bind_card);
    }

    @Override
    public void unBindView(com.rt.market.fresh.center.activity.BindCardActivity target) {
        target.tabLayout = null;
        target.viewPager = null;
    }

}
