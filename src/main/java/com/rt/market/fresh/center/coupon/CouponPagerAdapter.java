/*
 * Serves a replaceable list of fragments to a ViewPager; setFragments swaps in the given fragments
 * and notifies the pager.
 */
package com.rt.market.fresh.center.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CouponPagerAdapter extends FragmentPagerAdapter{
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public CouponPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments){
        this.fragments.clear();
        // Copies the elements, so later adds or removes on the caller's list don't change the
        // pages.
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-add every page whenever notifyDataSetChanged
        // runs, instead of keeping pages at their old positions.
        return POSITION_NONE;
    }
}
