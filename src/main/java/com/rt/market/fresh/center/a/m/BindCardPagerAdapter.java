package com.rt.market.fresh.center.a.m;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 绑定会员卡的三个标签页：会员卡号、手机号、身份证号
 */
public class BindCardPagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;

    public BindCardPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return BindCardFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
