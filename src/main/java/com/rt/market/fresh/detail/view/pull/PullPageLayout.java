/*
 * Stacks two child pages vertically and switches between them by scrolling itself with a Scroller.
 * The switch is driven either by drags or by showPage1, showPage2 and tryShowPage2.
 * dispatchTouchEvent records where a gesture starts. onInterceptTouchEvent takes over a drag only
 * when page one is at its end and pulled up, or page two is pulled down. onTouchEvent then tracks
 * the finger and, on release, picks a page and animates to it. A PageState field tracks the
 * current page, a drag this layout owns, a hand-off of touches to the children and running
 * animations, and listener callbacks fire on its transitions.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import lib.core.handler.UiHandler;

/**
 * 上下拉滚动框架，通过上下拉实现第一页和第二页之间的切换。
 */
public abstract class PullPageLayout<T extends View, V extends View> extends ViewGroup {
    protected T page1View;
    protected V page2View;
    private Context context;

    /**
     * Only setState writes this field, so every change passes through its listener callbacks.
     */
    private PageState state = PageState.PAGE1;  // 当前页面状态，默认停留在页面1
    private Scroller scroller;
    private int pageHeight = 0;  // 单页高度
    /**
     * Clamped to the range from 0 to pageHeight - pageOverlap, which are the scroll offsets of
     * page one and page two.
     */
    private int targetScrollY = 0;  // 本次滚动结束的目标Y值
    private int touchStartY = 0;    //  本次触摸开始的Y值 ；
    private int touchStartX = 0;
    /**
     * Finger travel since the recorded start; a positive value means the finger moved down, toward
     * page one.
     */
    int deltaY = 0; // 本次滑动Delta距离
    /**
     * Scroller position when the drag started; the release animations assume it was 0 or the
     * page-two offset.
     */
    private int startScrollY = 0; // 本次上下滚动开始时的Y值
    /**
     * Replaced in init by getPageOverlap before any layout, so this default never takes effect.
     */
    private int pageOverlap = 100; //翻页的时候，有多少像素的内容是覆盖的
    /**
     * Used both as the scroll animation length in ms and as the delay before the final state is
     * set, so the state settles when the animation ends.
     */
    private int animDuration = 450;

    private int touchSlopDp = 10;  // 触发滑动判断的阈值(dp)
    private PullActionListener pageListener;

    private int lastTouchY = 0;                     // 本次触摸移动时的最后一个Y值，用于对比计算每次移动Delta值
    private int currentTouchY = 0;                  // 本次触摸移动时的当前Y值
    // 同方向连续移动时累加每次移动距离；方向改变时从本次移动距离重新开始
    private int swipeDistance = 0;                  // 本次同方向累计滑动距离，向下为正向上为负
    private int previousSwipeDistance = 0;          // 上一段达到阈值的同方向累计滑动距离
    private int lastMoveDelta = 0;                  // 上次移动距离，用于判断方向是否改变
    private int maxDelta = 0;                       // 本次触摸偏离起点的最大滑动距离

    /**
     * Remembers the last page that triggered onRefresh or onLoadMore, so repeated switches to the
     * same page do not fire them again; interception also writes it.
     */
    private PageState previousState = PageState.PAGE1;    //页面的上一次状态

    public PullPageLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PullPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The overlap is read before the pages are created. Both page factories run here, inside
        // the constructor, before subclass fields are initialized.
        pageOverlap = getPageOverlap(context);
        scroller = new Scroller(context);
        page1View = createPage1(context, attrs);
        page2View = createPage2(context, attrs);
        // Child 0 is always page one and child 1 is page two; onMeasure and onLayout depend on
        // this order.
        addView(page1View);
        addView(page2View);
    }

    public final T getPage1() {
        return page1View;
    }

    public final V getPage2() {
        return page2View;
    }

    protected abstract int getPageOverlap(Context context);

    protected abstract T createPage1(Context context, AttributeSet attrs);

    protected abstract boolean isTouchLocked();

    protected abstract V createPage2(Context context, AttributeSet attrs);

    protected abstract boolean isPage1Empty();

    protected abstract boolean canPage1ScrollMore();

    protected abstract boolean isPage2ScrollLocked();

    protected abstract boolean isPullUpEnabled();

    public void setPageListener(PullActionListener pageListener) {
        this.pageListener = pageListener;
    }

    private void switchStateDelayed(final PageState state, int delay) {
        // The state becomes SCROLLING first, so the getState() checks below always pass and only
        // previousState decides whether onRefresh or onLoadMore fires.
        setState(PageState.SCROLLING);
        switch (state) {
            case PAGE1:
                if (getState() != PageState.PAGE1 && pageListener != null) {
                    if (previousState != state) {
                        pageListener.onRefresh();
                        previousState = PageState.PAGE1;
                    }
                }
                break;
            case PAGE2:
                if (getState() != PageState.PAGE2 && pageListener != null) {
                    if (previousState != state) {
                        pageListener.onLoadMore();
                        previousState = PageState.PAGE2;
                    }
                }
                break;
        }
        // The target state is applied only after the delay, together with its onPullStart or
        // onPullEnd. Until then dispatchTouchEvent consumes events without passing them on.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delay);

    }

    public final void tryShowPage2() {
        if (getState() == PageState.PAGE2 || getState() == PageState.SCROLLING)
            return;
        // If page one can still scroll, no switch happens and the state is set to PAGE1, which
        // fires onPullStart when coming from a state such as PAGE_MAIN.
        if (!canPage1ScrollMore()) {
            switchStateDelayed(PageState.PAGE2, animDuration);
            getParent().clearChildFocus(page1View);
            getParent().clearChildFocus(page2View);
            // Starts from the scroller's final Y, assumed to be 0 here, and moves by one page
            // minus the overlap: with pageHeight 1000 and overlap 100 it ends at 900, page two's
            // offset.
            scroller.startScroll(0, scroller.getFinalY(), 0, pageHeight - pageOverlap, animDuration);
            invalidate();
        } else {
            setState(PageState.PAGE1);
        }
    }

    public void showPage2() {
        if (getState() == PageState.PAGE2 || getState() == PageState.SCROLLING)
            return;
        // Same animation as tryShowPage2, but without checking that page one is fully scrolled.
        switchStateDelayed(PageState.PAGE2, animDuration);
        getParent().clearChildFocus(page1View);
        getParent().clearChildFocus(page2View);
        scroller.startScroll(0, scroller.getFinalY(), 0, pageHeight - pageOverlap, animDuration);
        invalidate();
    }

    public final void showPage1() {
        if (getState() == PageState.PAGE1 || getState() == PageState.SCROLLING)
            return;
        switchStateDelayed(PageState.PAGE1, animDuration);
        getParent().clearChildFocus(page1View);
        getParent().clearChildFocus(page2View);
        // Reverse of showPage2: from the page-two offset back up by pageHeight - pageOverlap,
        // ending at 0.
        scroller.startScroll(0, scroller.getFinalY(), 0, -(pageHeight - pageOverlap), animDuration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller position into this view's scroll and requests another
        // frame until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        // 页面一内容为空、正在加载第二页或touch被锁的时候，按默认方式分发触摸事件
        if (isPage1Empty() || getState() == PageState.LOADING_PAGE2 || isTouchLocked()) {
            result = super.dispatchTouchEvent(ev);
        } else if (getState() != PageState.SCROLLING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // touchStartY is 0 after resetTouchState, so the first move of a new gesture
                    // is recorded as its start and is not forwarded to the children.
                    if (touchStartY == 0) {
                        recordTouchDown(ev);
                        return result;
                    }
                    break;
            }
            // The super result is dropped; returning true keeps this view receiving the rest of
            // the gesture.
            super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false, and the whole decision is skipped, while a scroll animation is still
        // running.
        boolean result = false;
        // 与dispatch方法的逻辑相同
        if (scroller.isFinished()) {
            if (isPage1Empty() || getState() == PageState.LOADING_PAGE2 || isTouchLocked()) {
                return false;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getState() == PageState.PAGE1) {
                        int scrollSpan = (int) ev.getY() - touchStartY;
                        int scrollSpanX = (int) ev.getX() - touchStartX;
                        // With pull-up disabled, a mostly vertical upward drag past the slop at
                        // page one's end hands the gesture to the children. onReset fires, and
                        // LOADING_PAGE2 makes both dispatch and interception take the default path
                        // from then on.
                        if (!isPullUpEnabled() && scrollSpan < 0 && Math.abs(scrollSpan) > Math.abs(scrollSpanX) && Math.abs(scrollSpan) > dpToPx(context, touchSlopDp) && !canPage1ScrollMore()) {
                            if (pageListener != null)
                                pageListener.onReset();
                            previousState = getState();
                            setState(PageState.LOADING_PAGE2);
                            return result;
                        }
                    }
                    if (getState() == PageState.PAGE1) {
                        if (isPullUpEnabled() && !canPage1ScrollMore() && (int) ev.getY() - touchStartY < 0) {
                            previousState = getState();
                            setState(PageState.PAGE_MAIN);
                            // The start is recorded again here, so the drag offset counts from
                            // where interception began and not from the original touch down.
                            recordTouchDown(ev);
                            result = true;
                        }
                        return result;
                    }
                    if (getState() == PageState.PAGE2) {
                        // A finger below its start means a downward pull, which is allowed only
                        // while the subclass reports page two unlocked.
                        if ((int) ev.getY() - touchStartY > 0 && !isPage2ScrollLocked()) {
                            previousState = getState();
                            setState(PageState.PAGE_MAIN);
                            recordTouchDown(ev);
                            result = true;
                        }
                        return result;
                    }
                    break;
            }
            // Reached for non-move actions in any state, and for moves in states other than PAGE1
            // and PAGE2; outside those two page states every event is intercepted.
            if (getState() == PageState.PAGE1 || getState() == PageState.PAGE2) {
                super.onInterceptTouchEvent(ev);
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handleTouchUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;
        }
        super.onTouchEvent(ev);

        // Always consumes, so this view keeps getting the move and up events of any drag it
        // intercepted.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //分别负责layout两个页面
        int childCount = getChildCount();
        // pageHeight is latched on the first layout pass. The layout params set below grow this
        // view to both pages' total height, so re-reading b - t later would inflate it.
        int currentTop = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //do layout
            pageHeight = pageHeight == 0 ? b - t : pageHeight;
            if (i == 0) {
                child.layout(0, currentTop, r, currentTop + pageHeight);
                currentTop += pageHeight;
            } else {
                child.layout(0, currentTop, r, currentTop + pageHeight - pageOverlap);
                currentTop += pageHeight - pageOverlap;
            }
        }

        // 按子页面的总高度设置自身高度
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // With pageHeight 1000 and overlap 100, page one spans 0 to 1000, page two spans 1000 to
        // 1900, and this view's height becomes 1900.
        lp.height = currentTop;
        this.setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //分别测量两个view的大小
        View child1 = getChildAt(0);
        // Before the first layout pageHeight is still 0, so the children are measured against that
        // until onLayout latches the real value.
        child1.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        View child2 = getChildAt(1);
        child2.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight - pageOverlap, MeasureSpec.EXACTLY));
    }

    private void handleTouchMove(MotionEvent ev) {
        currentTouchY = (int) ev.getY();

        // Seeds the direction with the first nonzero step, so the divisions below never divide by
        // zero.
        if (lastMoveDelta == 0)
            lastMoveDelta = (currentTouchY - lastTouchY);
        if (currentTouchY - lastTouchY != 0) {
            // Integer division detects a reversal. Steps 3 after -5 give 0 and -1, neither
            // positive, so the direction changed. Steps 3 after 5 give 0 and 1, so the run
            // continues.
            if (((currentTouchY - lastTouchY) / lastMoveDelta) <= 0 && (lastMoveDelta / (currentTouchY - lastTouchY)) <= 0) {
                // 另一个方向
                if (Math.abs(swipeDistance) >= dpToPx(context, touchSlopDp)) {
                    // A finished run is kept only if it reached the slop, so small jitter does not
                    // overwrite the last real swipe.
                    previousSwipeDistance = swipeDistance;
                }
                swipeDistance = (currentTouchY - lastTouchY);
            } else {
                swipeDistance += (currentTouchY - lastTouchY);
            }
            lastMoveDelta = (currentTouchY - lastTouchY);
        }
        lastTouchY = (int) ev.getY();

        deltaY = (int) ev.getY() - touchStartY;
        maxDelta = Math.abs(deltaY) > Math.abs(maxDelta) ? Math.abs(deltaY) : Math.abs(maxDelta);
        // Moving the finger down lowers the target: from page two at 900, a 300 px downward drag
        // gives 600, clamped to the range from 0 to pageHeight - pageOverlap.
        targetScrollY = startScrollY - deltaY;
        if (targetScrollY<= 0)  targetScrollY= 0;
        if (targetScrollY>= pageHeight - pageOverlap)  targetScrollY= pageHeight - pageOverlap;
        // Only the scroller's final Y is stored here; the release animations later start from it.
        scroller.setFinalY(targetScrollY);
        invalidate();
    }

    private boolean handleTouchUp(MotionEvent ev) {
        deltaY = (int) ev.getY() - touchStartY;
        maxDelta = Math.abs(deltaY) > Math.abs(maxDelta) ? Math.abs(deltaY) : Math.abs(maxDelta);
        targetScrollY = startScrollY - deltaY;
        if (targetScrollY<= 0)  targetScrollY= 0;
        if (targetScrollY>= pageHeight - pageOverlap)  targetScrollY= pageHeight - pageOverlap;
        scroller.setFinalY(targetScrollY);
        invalidate();
        // A release at either end settles the state right away, without starting an animation.
        if (targetScrollY<= 0) {
            // 已到顶部，直接停在页面一
            setState(PageState.PAGE1);
            resetTouchState();
        } else if (targetScrollY>= pageHeight - pageOverlap) {
            // 如果y值大于底部Y值，直接到最底部
            setState(PageState.PAGE2);
            resetTouchState();
        } else {
            // 其余满足弹射惯性情况下，过程类似
            if (deltaY > 0) {// 向下拉
                // At density 3 the slop is 30 px, so a 20 px pull down from 900 leaves the target
                // at 880 and scrolls +20 back to 900.
                if (maxDelta < dpToPx(context, touchSlopDp)) {
                    // 滑动距离过小，自动弹回底部；

                    switchStateDelayed(PageState.PAGE2, animDuration);
                    scroller.startScroll(0, scroller.getFinalY(), 0, Math.abs(deltaY), animDuration);
                    invalidate();
                    resetTouchState();


                } else if (swipeDistance <= -dpToPx(context, touchSlopDp)) {
                    // 满足限制条件，向上 惯性滑动，自动弹回底部；
                    switchStateDelayed(PageState.PAGE2, animDuration);
                    scroller.startScroll(0, scroller.getFinalY(), 0, Math.abs(deltaY), animDuration);
                    invalidate();
                    resetTouchState();
                } else if (swipeDistance >= dpToPx(context, touchSlopDp)) {
                    // 满足限制条件，向下惯性滑动，自动弹回顶部
                    switchStateDelayed(PageState.PAGE1, animDuration);
                    // Scrolls the rest of the page so it ends at 0, assuming the drag began at the
                    // page-two offset: a target of 900 - 300 = 600, minus 600, reaches 0.
                    scroller.startScroll(0, scroller.getFinalY(), 0, -(pageHeight - pageOverlap - Math.abs(deltaY)), animDuration);
                    invalidate();
                    resetTouchState();

                } else if (previousSwipeDistance <= -dpToPx(context, touchSlopDp)) {
                    // 满足限制条件，向上惯性滑动，自动弹回底部；

                    switchStateDelayed(PageState.PAGE2, animDuration);
                    scroller.startScroll(0, scroller.getFinalY(), 0, Math.abs(deltaY), animDuration);
                    invalidate();
                    resetTouchState();
                } else {
                    switchStateDelayed(PageState.PAGE1, animDuration);
                    scroller.startScroll(0, scroller.getFinalY(), 0, -(pageHeight - pageOverlap - Math.abs(deltaY)), animDuration);
                    invalidate();
                    resetTouchState();
                }
            } else {// 向上拉
                if (maxDelta < dpToPx(context, touchSlopDp)) {
                    // 滑动距离过小，自动弹回顶部；
                    switchStateDelayed(PageState.PAGE1, animDuration);
                    // Going back from a target of |deltaY| by the same amount lands on 0, assuming
                    // the drag began at page one.
                    scroller.startScroll(0, scroller.getFinalY(), 0, -(Math.abs(deltaY)), animDuration);
                    invalidate();
                    resetTouchState();
                } else if (swipeDistance >= dpToPx(context, touchSlopDp)) {
                    // 满足条件，向下惯性滑动，自动弹回顶部
                    switchStateDelayed(PageState.PAGE1, animDuration);
                    scroller.startScroll(0, scroller.getFinalY(), 0, -(Math.abs(deltaY)), animDuration);
                    invalidate();
                    resetTouchState();


                } else if (swipeDistance <= -dpToPx(context, touchSlopDp)) {
                    // 满足条件，向上惯性滑动，自动弹回底部；
                    switchStateDelayed(PageState.PAGE2, animDuration);
                    // Adds the remaining distance: with offset 900 and a 300 px upward drag, a
                    // target of 300 plus 600 reaches 900.
                    scroller.startScroll(0, scroller.getFinalY(), 0, (pageHeight - pageOverlap - Math.abs(deltaY)), animDuration);
                    invalidate();
                    resetTouchState();

                } else if (previousSwipeDistance >= dpToPx(context, touchSlopDp)) {
                    // 满足条件，向下惯性滑动，自动弹回顶部
                    switchStateDelayed(PageState.PAGE1, animDuration);
                    scroller.startScroll(0, scroller.getFinalY(), 0, -(Math.abs(deltaY)), animDuration);
                    invalidate();
                    resetTouchState();

                } else {
                    switchStateDelayed(PageState.PAGE2, animDuration);
                    scroller.startScroll(0, scroller.getFinalY(), 0, (pageHeight - pageOverlap - Math.abs(deltaY)), animDuration);
                    invalidate();
                    resetTouchState();
                }
            }
        }
        return true;
    }

    private void recordTouchDown(MotionEvent ev) {
        touchStartX = (int) ev.getX();
        touchStartY = (int) ev.getY();
        // Takes the scroller's current Y, so a drag that starts partway continues from the
        // scroller's position.
        startScrollY = scroller.getCurrY();
        lastTouchY = (int) ev.getY();
    }

    private void resetTouchState() {
        // Leaves lastTouchY, lastMoveDelta and touchStartX unchanged; zeroing touchStartY is what
        // makes dispatch treat the next move as a new start.
        targetScrollY = 0;
        touchStartY = 0;
        deltaY = 0;
        startScrollY = 0;
        previousSwipeDistance = 0;
        swipeDistance = 0;
        maxDelta = 0;
    }

    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public PageState getState() {
        return state;
    }

    /**
     * onPullStart fires when entering PAGE1 and onPullEnd when entering PAGE2 from any other
     * state; the listener still sees the old state through getState(), because the field is
     * assigned last.
     */
    public void setState(PageState state) {
        switch (state) {
            case PAGE1:
                if (getState() != PageState.PAGE1 && pageListener != null) {
                    pageListener.onPullStart();
                }
                break;
            case PAGE2:
                if (getState() != PageState.PAGE2 && pageListener != null) {
                    pageListener.onPullEnd();
                }
                break;
        }
        this.state = state;
    }

    private enum PageState {
        /**
         * PAGE_MAIN marks a drag this layout owns, LOADING_PAGE2 leaves all touches to the
         * children, and SCROLLING covers the delay while a switch animates.
         */
        PAGE1(1), PAGE2(2), PAGE_MAIN(3), LOADING_PAGE2(4), SCROLLING(5);  // 滚动状态

        private int value = 0;

        PageState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }
}
