package com.rt.market.fresh.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 从右侧滑出的抽屉：最后一个子视图是抽屉，其余是内容
 */
public class RightSlidingLayout extends FrameLayout {

    /** 抽屉滑动与关闭的回调 */
    public interface SlidingListener {
        /** openRatio：0 为关闭，1 为完全打开 */
        void onSlide(float openRatio);

        void onClosed();
    }

    private SlidingListener slidingListener;
    private float openRatio;

    public RightSlidingLayout(Context context) {
        super(context);
    }

    public RightSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingListener(SlidingListener listener) {
        this.slidingListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = drawer();
        if (drawer != null) {
            drawer.setTranslationX(drawer.getWidth() * (1 - openRatio));
        }
    }

    public void open() {
        slideTo(1f);
    }

    public void close() {
        slideTo(0f);
    }

    public boolean isClosed() {
        return openRatio == 0f;
    }

    private View drawer() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private void slideTo(final float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(openRatio, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openRatio = (Float) animation.getAnimatedValue();
                View drawer = drawer();
                if (drawer != null) {
                    drawer.setTranslationX(drawer.getWidth() * (1 - openRatio));
                }
                if (slidingListener != null) {
                    slidingListener.onSlide(openRatio);
                }
                if (openRatio == 0f && target == 0f && slidingListener != null) {
                    slidingListener.onClosed();
                }
            }
        });
        animator.start();
    }
}
