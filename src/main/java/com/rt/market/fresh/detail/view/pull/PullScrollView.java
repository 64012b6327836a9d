/*
 * Tracks a finger dragging down while the scroll view is already at its top, and reports the
 * growing distance to a PullListener until the drag ends. onTouchEvent keeps the last seen Y in
 * downY and adds each move's delta to pullOffset while in the PULLING state. Moves that continue a
 * pull are consumed so the content does not scroll. Any other event still reaches ScrollView.
 * Scroll position changes are forwarded to a separate ScrollChangeListener.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PullScrollView extends ScrollView {
    /**
     * Y of the previous handled event; each move that changes Y replaces it, so offsets are
     * per-event deltas.
     */
    private int downY = 0;
    /**
     * Running sum of deltas since the pull began; the pull ends once it drops to zero or below.
     */
    private int pullOffset = 0;
    /**
     * Cleared on up/cancel; a move that arrives while false only re-seeds downY.
     */
    private boolean touching = false;
    private PullState state = PullState.NORMAL;
    private PullListener pullListener;
    private ScrollChangeListener scrollChangeListener;
    /**
     * Key and value are both the action index; ArrayMap orders entries by key hash, which for
     * Integer is the value, so keyAt(0) is the smallest stored index.
     */
    private ArrayMap<Integer, Integer> pointerIndices = new ArrayMap<Integer, Integer>();

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // Called after super, so the listener sees the updated scroll position.
            scrollChangeListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The touch left the view: end any pull in progress
        if ((ev.getX() < 0 || ev.getX() > getMeasuredWidth()
                || ev.getY() < 0 || ev.getY() > getMeasuredHeight())) {

            // onRelease is sent here whenever a listener is set, without checking that a pull was
            // in progress.
            if (pullListener != null) {
                pullListener.onRelease();
                setState(PullState.NORMAL);
                clearPointers();
                pullOffset = 0;
            }
        }
        int action = ev.getActionMasked();
        int actionIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pullOffset = 0;
                downY = (int) ev.getY();
                touching = true;
                addPointer(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                actionIndex = ev.getActionIndex();
                addPointer(actionIndex);
                // Only the pointer at index 0 moves the reference Y.
                if (actionIndex == 0) {
                    downY = (int) ev.getY(actionIndex);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = ev.getActionIndex();
                removePointer(pointerId);
                // After a finger lifts, the reference Y moves to the smallest remaining tracked
                // index; 0 (also returned when empty) keeps downY unchanged.
                int minPointerIndex = getMiniPoint();
                if (minPointerIndex != 0) {
                    try {
                        downY = (int) ev.getY(minPointerIndex);
                    } catch (Exception e) {
                        downY = (int) ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    downY = (int) ev.getY(0);
                    touching = true;
                    break;
                }

                // While pulling, a move with no vertical change is still consumed so ScrollView
                // does not take over.
                if (ev.getY() == downY && getState() == PullState.PULLING) {
                    return true;
                }
                if (ev.getY() == downY)
                    break;

                // Example: downY 300, move to 320 gives offset 20; at scrollY 0 the state becomes
                // PULLING, pullOffset 20, onPull(20). A move to 310 adds -10 (pullOffset 10); a
                // move to 290 adds -20, pullOffset -10, so onRelease fires and state resets.
                int offset = (int) ev.getY() - downY;
                downY = (int) ev.getY();
                if (getState() == PullState.PULLING) {
                    pullOffset += offset;
                }

                if (getScrollY() <= 0 && offset > 0 && getState() != PullState.PULLING) {
                    setState(PullState.PULLING);
                    pullOffset += offset;
                }

                // Returning true skips super, so the content does not scroll during the pull.
                if (0 < pullOffset) {
                    if (pullListener != null)
                        pullListener.onPull(pullOffset);
                    return true;
                } else {
                    // Dragging back above the start point ends the pull and lets this move scroll
                    // normally.
                    if (pullListener != null && getState() == PullState.PULLING)
                        pullListener.onRelease();
                    setState(PullState.NORMAL);
                    pullOffset = 0;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                if (pullListener != null && getState() == PullState.PULLING) {

                    pullListener.onRelease();
                    clearPointers();
                    setState(PullState.NORMAL);
                    pullOffset = 0;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private PullState getState() {
        return state;
    }

    private void setState(PullState state) {
        this.state = state;
    }

    private void addPointer(int idx) {
        // Removes an existing entry first so each index appears once.
        if (pointerIndices.containsKey(idx)) {
            pointerIndices.remove(Integer.valueOf(idx));
        }
        pointerIndices.put(idx, idx);
    }

    private int getMiniPoint() {
        if (pointerIndices.size() == 0)
            return 0;
        return pointerIndices.keyAt(0);
    }

    private void removePointer(int idx) {
        if (pointerIndices.containsKey(idx)) {
            pointerIndices.remove(Integer.valueOf(idx));
        }
    }

    private void clearPointers() {
        pointerIndices.clear();
    }

    public void setOnPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    public void setOnScrollChangeListener(ScrollChangeListener l) {
        this.scrollChangeListener = l;
    }

    /**
     * onPull receives the total positive offset in pixels since the pull began; onRelease marks
     * its end.
     */
    public interface PullListener {
        void onRelease();

        void onPull(int offset);
    }

    public interface ScrollChangeListener {
        void onScrollChanged2(PullScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private enum PullState {
        PULLING(1), NORMAL(2);
        private int value;

        PullState(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }
}
