/*
 * Builds a horizontally scrolling row of text tabs from a list of tab beans and keeps one tab
 * highlighted. setTabs stores the selected index and the listener, then buildTabs inflates the
 * scroll layout and adds one fixed-width FrameLayout wrapping a TextView for each tab, styling the
 * tab at the selected index. Clicks only report the tab's index to the listener. setPosition
 * restyles every tab against the stored index and scrolls the chosen one toward the center, but
 * does nothing until buildTabs has created tabContainer.
 */
package com.rt.market.fresh.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.search.bean.FreshSaleTabBean;

import java.util.ArrayList;

import lib.core.util.DensityUtil;
import lib.core.util.ObjectUtils;
import lib.core.util.ScreenUtil;

public class FreshSaleTabView extends FrameLayout {

    private OnTabSelectedListener listener;
    private int selectedIndex;
    private LinearLayout tabContainer;
    private HorizontalScrollView scrollView;

    public FreshSaleTabView(Context context) {
        super(context);
    }

    public FreshSaleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FreshSaleTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Convenience overload that selects the first tab.
     */
    public void setTabs(ArrayList<FreshSaleTabBean.TabInfo> tabs, FreshSaleTabView.OnTabSelectedListener listener) {
        setTabs(tabs, 0, listener);
    }

    public void setTabs(ArrayList<FreshSaleTabBean.TabInfo> tabs, int selectedIndex, FreshSaleTabView.OnTabSelectedListener listener) {
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        buildTabs(tabs);
    }

    /**
     * Returns without inflating anything when the list is empty, so tabContainer and scrollView
     * stay null.
     */
    private void buildTabs(ArrayList<FreshSaleTabBean.TabInfo> tabs) {
        if (ObjectUtils.isEmpty(tabs)) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_fresh_sale_tab, this, false);
        scrollView = (HorizontalScrollView) contentView.findViewById(R.id.hsv_scroll);
        tabContainer = (LinearLayout) contentView.findViewById(R.id.ll_tabs);
        addView(contentView);
        // With more than three tabs each gets a 3.5th of the screen width, so part of a fourth tab
        // shows; otherwise the tabs split the screen evenly. For example, a 1080 px screen with 5
        // tabs gives 308 px each after the int cast below, and with 2 tabs gives 540 px.
        float width = ScreenUtil.getInstance().getScreenWidth() / (tabs.size() > 3 ? 3.5f : tabs.size());
        for (int i = 0; i < tabs.size(); i++) {
            // An empty entry ends the loop, so tabs after it are not shown.
            if (ObjectUtils.isEmpty(tabs.get(i))) break;
            //1.FrameLayout
            FrameLayout tabContainer = new FrameLayout(getContext());
            tabContainer.setLayoutParams(new LayoutParams((int) width, LayoutParams.MATCH_PARENT));
            //2.TextView
            TextView tv = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.getInstance().dip2px(getContext(), 22));
            layoutParams.gravity = Gravity.CENTER;
            tv.setLayoutParams(layoutParams);
            tv.setTextSize(14);
            //2.1 title
            if (!ObjectUtils.isEmpty(tabs.get(i).title)) {
                tv.setText(tabs.get(i).title);
            } else {
                tv.setText("");
            }
            //2.2 checked
            if (i == selectedIndex) {
                tv.setTextColor(getContext().getResources().getColor(R.color.color_fe6d2c));
                tv.setBackgroundResource(R.drawable.bg_fresh_sale_tab_checked);
            } else {
                tv.setTextColor(getContext().getResources().getColor(R.color.color_medium_grey));
                tv.setBackgroundResource(R.drawable.bg_white);
            }
            tabContainer.addView(tv);
            //3.click
            int position = i;
            // position is a per-iteration copy, so each handler reports its own index; the click
            // only notifies the listener and does not change the highlight itself.
            tabContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FreshSaleTabView.this.listener != null) {
                        FreshSaleTabView.this.listener.onTabSelected(position);
                    }
                }
            });
            // The qualified name is needed because the local FrameLayout shadows the tabContainer
            // field.
            FreshSaleTabView.this.tabContainer.addView(tabContainer);
        }
        setPosition(selectedIndex);
    }

    private void scrollToTab(View tab) {
        // With three or fewer tabs every tab fits on screen, so no scrolling is done.
        if (tabContainer == null || tabContainer.getChildCount() <= 3) return;
        int viewWidth = scrollView.getMeasuredWidth();
        int tabLeft = tab.getLeft();
        // A tab whose left edge lies in the first half of the visible width scrolls the row back
        // to the start; any other tab is centered. With viewWidth 1080 and a 308 px tab at left
        // 924, the target is 924 + 154 - 540 = 538.
        if (tabLeft < viewWidth / 2) {
            scrollView.smoothScrollTo(0, 0);
        } else {
            scrollView.smoothScrollTo(tabLeft + tab.getMeasuredWidth() / 2 - viewWidth / 2, 0);
        }
    }

    /**
     * Gives only the tab at position the checked color and background, then scrolls it into view.
     * Returns early when position equals the stored index, when the stored index is negative or
     * not below the child count, or when tabs were never built.
     */
    public void setPosition(int position) {
        if (selectedIndex == position) return;
        if (selectedIndex < 0) return;
        if (null == tabContainer || selectedIndex >= tabContainer.getChildCount()) {
            return;
        }
        selectedIndex = position;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Children that are not FrameLayouts with a TextView as first child are skipped
            // unchanged.
            if (tabContainer.getChildAt(i) instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) tabContainer.getChildAt(i);
                if (frame != null && frame.getChildCount() > 0) {
                    if (frame.getChildAt(0) instanceof TextView) {
                        TextView tv = (TextView) frame.getChildAt(0);
                        if (i == selectedIndex) {
                            tv.setTextColor(getContext().getResources().getColor(R.color.color_fe6d2c));
                            tv.setBackgroundResource(R.drawable.bg_fresh_sale_tab_checked);
                            //move current to center
                            scrollToTab(frame);
                        } else {
                            tv.setTextColor(getContext().getResources().getColor(R.color.color_medium_grey));
                            tv.setBackgroundResource(R.drawable.bg_white);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback that receives the zero-based index of the clicked tab.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
