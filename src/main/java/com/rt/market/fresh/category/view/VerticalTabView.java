/*
 * A vertical, scrollable tab strip with a sliding indicator bar on its left edge. setAdapter fills
 * an inner vertical LinearLayout with the adapter's views, tags each with its index and places the
 * indicator once the selected tab has been laid out. A click, or setSelection, goes through
 * selectTab, which scrolls the chosen tab into view, notifies the adapter and animates the
 * indicator from the old tab's centre to the new one over 300 ms. The adapter must be set before
 * any selection, since selectTab and its helpers call it without a null check.
 */
package com.rt.market.fresh.category.view;

import android.animation.ValueAnimator;
import com.calmebex.actogo.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;


public final class VerticalTabView extends NestedScrollView {
    private TabAdapter adapter;

    private Paint indicatorPaint;

    private LinearLayout container;

    private int previousIndex = -1;

    private int currentIndex;

    private Rect indicatorRect;

    private OffsetRange offset = new OffsetRange();

    private ValueAnimator animator;

    private int indicatorColor = Color.RED;

    private int indicatorHeight = 30;

    private int indicatorWidth = 6;

    public VerticalTabView(Context context) {
        super(context);
        init(context, null);
    }

    public VerticalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerticalTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setFillViewport(true);
        // Without this the framework may skip draw() on this container and the indicator would
        // never be painted.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setVerticalScrollBarEnabled(false);

        readAttributes(context, attrs);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setDither(true);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorRect = new Rect();

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(animationListener);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClipChildren(false);
        // All tabs live in this one child; tab positions read later via getTop() are relative to
        // it.
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reads by position in R.styleable.VerticalTabView: index 0 colour, 1 width, 2 height; without
     * attributes the field defaults stay.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalTabView);
            indicatorColor = typedArray.getColor(0, Color.RED);
            indicatorHeight = typedArray.getDimensionPixelOffset(2, 30);
            indicatorWidth = typedArray.getDimensionPixelOffset(1, 6);
            typedArray.recycle();
        }
    }

    /**
     * Replaces any existing tabs; the initial indicator is placed from a one-shot layout listener
     * because the selected tab's top and height are only valid after it is laid out.
     */
    public void setAdapter(@NonNull TabAdapter adapter, int currentIndex) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        this.adapter = adapter;
        this.currentIndex = currentIndex;
        addTabViews();

        final View tabView = this.adapter.getTabView(currentIndex);
        tabView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                indicatorRect.left = 0;
                indicatorRect.top = (int) (tabView.getTop() + tabView.getMeasuredHeight() / 2f - indicatorHeight / 2f);
                indicatorRect.right = indicatorWidth;
                indicatorRect.bottom = indicatorRect.top + indicatorHeight;
                invalidate();
                // Removing itself keeps later relayouts from snapping the indicator back while a
                // different tab is selected.
                tabView.removeOnLayoutChangeListener(this);
            }
        });
    }

    public TabAdapter getAdapter() {
        return adapter;
    }

    public void clear() {
        container.removeAllViews();
        adapter = null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSelection(int position) {
        selectTab(position, false);
    }

    /**
     * notifyChange is false for setSelection, so only clicks reach onTabSelected;
     * onSelectionChanged and the animation run only when the index actually changes, but the
     * scroll runs in both cases.
     */
    private void selectTab(int index, boolean notifyChange) {
        previousIndex = currentIndex;
        currentIndex = index;

        if (notifyChange) {
            adapter.onTabSelected(index);
        }

        scrollToSelected();

        if (previousIndex != currentIndex) {
            adapter.onSelectionChanged(previousIndex, currentIndex);
            updateOffset();
            startAnimation();
        }
    }

    /**
     * Scrolls the least distance that brings the tab fully into view; e.g. height 500, scrollY
     * 100, tab bottom 650 gives scrollBy(0, 50).
     */
    private void scrollToSelected() {
        View selectedTab = adapter.getTabView(currentIndex);

        int visibleHeight = getHeight();
        int scrollY = getScrollY();

        int top = selectedTab.getTop();
        int bottom = selectedTab.getBottom();

        if (scrollY > top) {
            scrollBy(0, top - scrollY);
        } else if (scrollY + visibleHeight < bottom) {
            scrollBy(0, bottom - scrollY - visibleHeight);
        }
    }

    /**
     * Both ends are indicator tops centred on a tab; e.g. tops 0 and 200, height 100, indicator 30
     * give 35 and 235.
     */
    private void updateOffset() {
        View oldView = adapter.getTabView(previousIndex);
        View newView = adapter.getTabView(currentIndex);

        float oldTop = oldView.getTop();
        int startY = (int) (oldTop + oldView.getHeight() / 2f - indicatorHeight / 2f);

        float newTop = newView.getTop();
        int endY = (int) (newTop + newView.getHeight() / 2f - indicatorHeight / 2f);

        offset.setRange(startY, endY);
    }

    /**
     * The animator is shared; a running one is cancelled and restarted at fraction 0 with the new
     * range.
     */
    private void startAnimation() {
        if (animator.isRunning()) {
            animator.cancel();
        }

        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener animationListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float factor = animation.getAnimatedFraction();
            updateIndicator(factor);
        }
    };

    private void updateIndicator(float factor) {
        indicatorRect.left = 0;
        // Interpolates the indicator top; with the range 35 to 235 and factor 0.5 the top is 135.
        indicatorRect.top = (int) (offset.start + offset.delta * factor);
        indicatorRect.right = indicatorWidth;
        indicatorRect.bottom = indicatorRect.top + indicatorHeight;

        invalidate();
    }

    /**
     * The tag holds the adapter index i, so null views are skipped without shifting the indices of
     * later tabs.
     */
    private void addTabViews() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, container);
            if (tab != null) {
                container.addView(tab);
                tab.setTag(i);
                tab.setOnClickListener(tabClickListener);
            }
        }
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            selectTab(index, true);
        }
    };

    /**
     * Drawing after super.draw paints the indicator on top of the tab views; it is hidden when
     * there is no adapter or no tabs.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (adapter != null && adapter.getCount() > 0) {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private class OffsetRange {
        private int start;

        private int end;

        private int delta;

        private void setRange(int start, int end) {
            this.start = start;
            this.end = end;
            this.delta = end - start;
        }
    }

    /**
     * getView creates each tab for the container; getTabView must return that same placed view,
     * since its top and height drive scrolling and the indicator.
     */
    public interface TabAdapter {
        int getCount();

        View getView(int index, ViewGroup parent);

        View getTabView(int index);

        void onTabSelected(int index);

        void onSelectionChanged(int previousIndex, int currentIndex);
    }
}
