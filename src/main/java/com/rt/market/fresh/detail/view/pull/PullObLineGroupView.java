/*
 * Builds a two-page pull layout: page one is a scroll layout, and page two is an empty vertical
 * LinearLayout for callers to fill, with no overlap between the pages. The layout listens to page
 * one's scroll view, remembers its vertical offset and forwards each change to an optional
 * listener. That offset feeds canPage1ScrollMore, so the base layout only lets an upward pull
 * switch to page two once page one is scrolled to its end. Callers report through
 * setPageTwoScrollTop whether page two is at its top, which decides whether a downward pull may
 * return to page one.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PullObLineGroupView extends PullPageLayout {
    private PageOneScrollListener scrollListener;
    private int scrollY = 0;   // 当前滑动Y方向的值
    private boolean pageTwoScrollTop = true;  // 页面2是否在顶部，默认true，可被修改
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs from the base class constructor, before this class's field initializers, so the view is
     * created without touching any field.
     */
    @Override
    protected View createPage1(Context context, AttributeSet attrs) {
        return init(context, attrs);
    }

    @Override
    protected View createPage2(Context context, AttributeSet attrs) {
        return createPage2Layout(context, attrs);
    }

    public PullObLineGroupView(Context context) {
        super(context);
        // Must run after super so that page one already exists; the casts assume createPage1
        // produced a PullScrollLayout whose content is a PullScrollView.
        setupScrollListener(context);
    }

    public PullObLineGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollListener(context);
    }

    @Override
    protected int getPageOverlap(Context context) {
        // Zero overlap makes page two exactly one page tall and places it directly below page one.
        return 0;
    }

    protected PullScrollLayout init(Context context, AttributeSet attrs) {
        PullScrollLayout content = new PullScrollLayout(context);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return content;
    }

    protected LinearLayout createPage2Layout(Context context, AttributeSet attrs) {
        LinearLayout webLayout = new LinearLayout(context);
        webLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webLayout.setOrientation(LinearLayout.VERTICAL);
        return webLayout;
    }

    /**
     * setup scrollView change listener:
     * track scroll value and forward it to the page one scroll listener
     */
    private void setupScrollListener(Context context) {
        ((PullScrollView) ((PullScrollLayout) getPage1()).getContentView()).setVerticalScrollBarEnabled(false);   // 禁掉滚动指示条
        ((PullScrollView) ((PullScrollLayout) getPage1()).getContentView()).setOnScrollChangeListener(new PullScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged2(PullScrollView object, int x, int y, int oldX, int oldY) {
                scrollY = y;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(object, x, y, oldX, oldY);
                }
            }
        });
    }


    @Override
    protected boolean isTouchLocked() {
        return false;
    }

    @Override
    protected boolean isPage1Empty() {
        return getPage1() == null || ((PullScrollView) ((PullScrollLayout) getPage1()).getContentView()).getMeasuredHeight() <= 0;
    }

    @Override
    protected boolean canPage1ScrollMore() {
        // True while the visible bottom is above the content's bottom. With scrollY 300, an 800 px
        // viewport and 1200 px of content, 1100 < 1200, so page one still scrolls; at scrollY 400
        // the sum equals 1200 and a pull-up may switch pages.
        return scrollY + ((PullScrollView) ((PullScrollLayout) getPage1()).getContentView()).getMeasuredHeight() < ((PullScrollView) ((PullScrollLayout) getPage1()).getContentView()).getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected boolean isPullUpEnabled() {
        return true;
    }

    @Override
    protected boolean isPage2ScrollLocked() {
        // While page two is not at its top, the base layout does not take a downward drag, so the
        // drag stays with page two's children.
        return !pageTwoScrollTop;
    }

    /**
     * 设置页面2的滑动位置是否在顶部，不在顶部时锁住从页面二下拉回页面一
     */
    public void setPageTwoScrollTop(boolean atTop) {
        pageTwoScrollTop = atTop;
    }

    /**
     * 复原状态：展示页面一，并将页面一滑动值清0
     */
    public void resetPage1() {
        // showPage1 returns early if page one is already showing or an animation is running, but
        // the scroll offset is cleared in every case.
        showPage1();
        ((PullScrollView) ((PullScrollLayout) getPage1()).getContentView()).scrollTo(0, 0);
    }

    /**
     * 第一页滚动到底部，并切换到第二页
     */
    public void scrollPage1ToBottom() {
        // Runs later on the main thread. showPage2 skips the canPage1ScrollMore check, and it does
        // nothing if page two is already showing or a switch is animating.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((PullScrollView) ((PullScrollLayout) getPage1()).getContentView()).fullScroll(View.FOCUS_DOWN);
                showPage2();
            }
        });

    }

    public void setOnPageOneScrollChangeListener(PageOneScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    // 第一页滑动监听回调接口
    public interface PageOneScrollListener {
        void onScrollChanged(PullScrollView object, int x, int y, int oldX, int oldY);
    }
}
