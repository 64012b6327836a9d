package coverflow;

import android.support.v4.view.ViewPager;

/**
 * 页面选中监听
 */
public interface OnPageItemSelectedListener {

    void onItemSelected(ViewPager viewPager, int selectedPosition);
}
