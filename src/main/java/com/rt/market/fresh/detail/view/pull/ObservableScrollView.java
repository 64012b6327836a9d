/*
 * Extends ScrollView to report scroll changes and to detect a downward pull made while the view is
 * scrolled to the top. During the pull, touch moves add the finger's Y change to pullOffset,
 * onPulling receives the running total, and the ScrollView does not scroll. The pull ends with
 * onPullRelease when the total drops to 0 or below, the finger lifts or cancels, or the touch
 * leaves the view's bounds. downY holds the previous Y and is rebased when pointers go down or up.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    /**
     * Y of the previous handled event, used to compute each move's delta.
     */
    private int downY = 0;
    private int pullOffset = 0;
    /**
     * False until a DOWN is seen. A MOVE arriving without one sets the baseline instead of being
     * measured.
     */
    private boolean pressed = false;
    private PullState state = PullState.NORMAL; // 标记当前状态
    private OnPullListener pullListener;
    private OnScrollChangeListener scrollListener;
    /**
     * Action indices of the pointers that are down, used as a sorted set. Integer keys hash to
     * their own value, so keyAt(0) is the smallest index.
     */
    private ArrayMap<Integer, Integer> activePointers = new ArrayMap<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the measured bounds ends any pull, if a pull listener is set. The event
        // is still handled by the switch below.
        if (event.getX() < 0 || event.getX() > this.getMeasuredWidth() || event.getY() < 0 || event.getY() > this.getMeasuredHeight()) {
            if (pullListener != null) {
                pullListener.onPullRelease();
                setState(PullState.NORMAL);
                clearPointers();
                pullOffset = 0;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                pullOffset = 0;
                pressed = true;
                addPointer(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                addPointer(index);
                if (index == 0) {
                    downY = (int) event.getY(index);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                removePointer(event.getActionIndex());
                // When pointers remain and the smallest index is not 0, the baseline moves to that
                // pointer. If that index is not in the event, it falls back to pointer 0.
                if (getMiniPoint() != 0) {
                    try {
                        downY = (int) event.getY(getMiniPoint());
                    } catch (Exception e) {
                        downY = (int) event.getY();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                if (pullListener != null && getState() == PullState.PULLING) {
                    pullListener.onPullRelease();
                    clearPointers();
                    setState(PullState.NORMAL);
                    pullOffset = 0;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!pressed) {
                    downY = (int) event.getY(0);
                    pressed = true;
                    return super.onTouchEvent(event);
                }

                // A move with no Y change while pulling is consumed, so the ScrollView does not
                // react.
                if (event.getY() == downY && getState() == PullState.PULLING) {
                    return true;
                } else if (event.getY() == downY) {
                    return super.onTouchEvent(event);
                }

                // The delta uses pointer 0's Y. For example, at the top with downY 300, a move to
                // 320 gives 20, enters PULLING, and reports onPulling(20).
                int deltaY = (int) event.getY() - downY;
                downY = (int) event.getY();

                // While already pulling, the delta is added here. The branch below adds only the
                // first delta that starts the pull, so no step is counted twice.
                if (getState() == PullState.PULLING) {
                    pullOffset = pullOffset + deltaY;
                }

                if (getScrollY() <= 0) { // 滚动条到顶部
                    if (deltaY > 0 && getState() != PullState.PULLING) { // 如果向下滚动
                        setState(PullState.PULLING); // 进行了向下滚动动作

                        pullOffset = pullOffset + deltaY; // 滚动距离
                    }
                }

                // While the total is positive and a listener is set, the event is consumed. For
                // example, after 20 down, moving up 30 gives -10, which releases the pull and
                // returns scrolling to the ScrollView.
                if (pullOffset > 0) {
                    if (pullListener != null) {
                        pullListener.onPulling(pullOffset);
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                } else {
                    if (pullListener != null && getState() == PullState.PULLING) {
                        pullListener.onPullRelease();
                    }
                    setState(PullState.NORMAL);
                    pullOffset = 0;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private PullState getState() {
        return state;
    }

    private void setState(PullState state) {
        this.state = state;
    }

    /**
     * Keys and values are both the action index.
     */
    private void addPointer(int index) {
        if (activePointers.containsKey(index)) {
            activePointers.remove(Integer.valueOf(index));
        }
        activePointers.put(index, index);
    }

    /**
     * Returns 0 when no pointers are tracked. Callers treat 0 as needing no rebase.
     */
    private int getMiniPoint() {
        return activePointers.size() != 0 ? activePointers.keyAt(0) : 0;
    }

    private void removePointer(int index) {
        if (activePointers.containsKey(index)) {
            activePointers.remove(Integer.valueOf(index));
        }
    }

    private void clearPointers() {
        activePointers.clear();
    }

    public void setOnPullListener(OnPullListener listener) {
        this.pullListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    private enum PullState {
        PULLING(1), NORMAL(2);

        private int value;

        PullState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnScrollChangeListener{
        void onScrollChanged(ObservableScrollView sv, int l,int t, int oldl, int oldt);
    }

    public interface OnPullListener {
        void onPulling(int offset);

        void onPullRelease();
    }
}
