/*
 * Fills BindCardActivity's tabLayout and viewPager fields from the views with ids tab_bind_card
 * and vp_bind_card found in the given source, and sets both fields back to null on unbind.
 */
package com.rt.market.fresh.center.activity;

import android.support.design.widget.TabLayout;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.widget.NoScrollViewPager;

import lib.core.binding.Binder;
import lib.core.binding.Finder;

public class BindCardActivity$$ViewBinder implements Binder<BindCardActivity> {

    @Override
    public void bind(com.rt.market.fresh.center.activity.BindCardActivity target, Object source, Finder finder) {
        target.tabLayout = (TabLayout) finder.findView(source, R.id.tab_bind_card);
        target.viewPager = (NoScrollViewPager) finder.findView(source, R.id.vp_bind_card);
    }

    @Override
    public void unbind(com.rt.market.fresh.center.activity.BindCardActivity target) {
        target.tabLayout = null;
        target.viewPager = null;
    }

}
