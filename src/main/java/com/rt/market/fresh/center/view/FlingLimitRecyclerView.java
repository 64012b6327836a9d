/*
 * RecyclerView that caps fling speed on each axis at 8000 while keeping the direction, so flings
 * coast less far.
 */
package com.rt.market.fresh.center.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 限制惯性滑动速度
 */
public class FlingLimitRecyclerView extends RecyclerView {

    private static final float SCALE_FACTOR = 0.5f;
    /**
     * 16000 × 0.5 = 8000, the largest fling magnitude passed to RecyclerView.
     */
    private static final int MAX_FLING_VELOCITY = (int) (16000 * SCALE_FACTOR);

    public FlingLimitRecyclerView(Context context) {
        super(context);
    }

    public FlingLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        //将速度的运动方向保留，因为velocity可正可负
        return super.fling(clampFling(velocityX), clampFling(velocityY));
    }

    /**
     * Example: 12000 becomes 8000, -12000 becomes -8000, and 3000 stays 3000. Zero goes to the
     * else branch, where max(0, -8000) returns 0.
     */
    private int clampFling(int velocity) {
        return velocity > 0 ? Math.min(velocity, MAX_FLING_VELOCITY) : Math.max(velocity, -MAX_FLING_VELOCITY);
    }
}
