/*
 * Shows a horizontal strip of tabs bound to a ViewPager. setViewPager registers this view as the
 * pager's page-change listener and inflates one tab per adapter page, each getting an equal share
 * of the screen width. Tapping a tab moves the pager without animation and tells the optional
 * TabSelectListener whether the tab was newly selected or tapped again. The pager's onPageSelected
 * callback then recolors the titles and shows only the selected tab's indicator. setViewPager must
 * be called, with an adapter already set, before setCurrentTab or any tap, because both use the
 * pager.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;

@Instrumented
public class OrderTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Width in pixels given to each tab, recomputed on every rebuild as screen width divided by
     * page count; for example, 1080 px across 4 pages gives 270 px.
     */
    private int tabWidth;
    /**
     * Index highlighted when the tabs are rebuilt; only setCurrentTab writes it, so swipes and
     * taps leave it unchanged.
     */
    private int currentIndex = 0;
    private Context context;

    private ViewPager viewPager;

    private TabSelectListener tabSelectListener;

    public OrderTabLayout(Context context) {
        this(context, null);
    }

    public OrderTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 绑定ViewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing before adding keeps this view registered only once when setViewPager is called
        // again with the same pager.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        refreshTabs();
    }

    /**
     * 动态加载生成Tab
     */
    private void refreshTabs() {
        // Old tabs are dropped first so a rebuild never duplicates them; with no pager the strip
        // stays empty.
        removeAllViews();
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            // The pager must already have an adapter that reports at least one page, because the
            // count divides the screen width below.
            final int count = adapter.getCount();
            // Integer division leaves any remainder unused: 1080 px over 7 pages gives 154 px
            // each, 1078 px in total.
            tabWidth = getScreenWidth() / count;
            for (int i = 0; i < count; i++) {
                View tab = View.inflate(context, R.layout.view_order_tab, null);
                CharSequence title = adapter.getPageTitle(i);
                // A null page title leaves whatever text the tab layout defines.
                addTab(i, title != null ? title.toString() : null, tab);
            }
        }
        // Newly inflated tabs start with the layout's default colors, so the selection state is
        // applied again after each rebuild.
        highlightTab(currentIndex);
    }

    private void addTab(int position, String text, View tab) {
        TextView tvTitle = (TextView) tab.findViewById(R.id.tv_ot_title);
        if (tvTitle != null && text != null) {
            tvTitle.setText(text);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, OrderTabLayout.class);
                // The child position equals the page index because tabs are added in page order.
                final int index = indexOfChild(v);
                if (index != -1) {
                    if (viewPager.getCurrentItem() != index) {
                        // Changing the pager's page fires onPageSelected, which does the
                        // highlighting, so the click handler does not recolor anything itself.
                        viewPager.setCurrentItem(index, false);
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabSelected(index);
                        }
                    } else {
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabReselected(index);
                        }
                    }
                }
            }
        });
        // Each tab gets the fixed computed width and the full height of the strip.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tabWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        tab.setLayoutParams(lp);
        addView(tab, position);
    }

    /**
     * 设置当前选中的Tab项
     */
    public void setCurrentTab(int currentIndex) {
        // The stored index matters only for the next rebuild; the pager's page-change callback
        // updates the visible highlight.
        this.currentIndex = currentIndex;
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * 高亮某个Tab，其余置灰
     */
    private void highlightTab(int index) {
        // An index outside 0 to count minus 1 greys out every tab.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View tab = getChildAt(i);
            final boolean isSelected = i == index;
            TextView tvTitle = (TextView) tab.findViewById(R.id.tv_ot_title);
            View indator = tab.findViewById(R.id.v_ot_indicator);
            // The indicator view is expected wherever a title exists, because it is toggled
            // without its own null check.
            if (tvTitle != null) {
                if (isSelected) {
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                    indator.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_medium_grey));
                    indator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示或隐藏各个Tab的小圆点
     */
    public void setDot(boolean[] arr) {
        // A shorter array leaves the dots of the remaining tabs as they were, and extra entries
        // are ignored.
        final int length = Math.min(arr.length, getChildCount());
        for (int i = 0; i < length; i++) {
            View tab = getChildAt(i);
            View dot = tab.findViewById(R.id.v_ot_dot);
            if (dot != null) {
                boolean hasMsg = arr[i];
                if (hasMsg) {
                    dot.setVisibility(View.VISIBLE);
                } else {
                    dot.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        // Stays 0 if the display lookup throws, which would give tabs a width of 0.
        int width = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, OrderTabLayout.class);
        // The pager calls this both on swipes and after setCurrentItem, so the highlight follows
        // the pager in every case.
        highlightTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setOnTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * Only taps on tabs reach this listener; swiping between pages never calls it.
     */
    public interface TabSelectListener {

        /**
         * 点击某个tab时回调
         *
         * @param index tab位置
         */
        void onTabSelected(int index);

        /**
         * 重新选择某个tab时回调
         */
        void onTabReselected(int index);
    }

}
