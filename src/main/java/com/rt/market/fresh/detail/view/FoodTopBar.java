package com.rt.market.fresh.detail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 菜品详情的顶部栏：随页面滚动由透明渐变为不透明
 */
public class FoodTopBar {

    private View rootView;
    private TextView titleView;
    private View lineView;
    private View backCircleView;
    private ImageView backBlackView;
    private ImageView backWhiteView;
    private View statusView;

    public FoodTopBar(View rootView, TextView titleView, View lineView, View backCircleView,
                      ImageView backBlackView, ImageView backWhiteView, View statusView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.lineView = lineView;
        this.backCircleView = backCircleView;
        this.backBlackView = backBlackView;
        this.backWhiteView = backWhiteView;
        this.statusView = statusView;
    }

    /**
     * @param fraction 0 全透明，1 不透明
     */
    public void setFraction(float fraction) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        int alpha = (int) (fraction * 255);
        rootView.getBackground().mutate().setAlpha(alpha);
        if (statusView != null) {
            statusView.getBackground().mutate().setAlpha(alpha);
        }
        boolean opaque = fraction >= 1f;
        titleView.setVisibility(opaque ? View.VISIBLE : View.INVISIBLE);
        lineView.setVisibility(opaque ? View.VISIBLE : View.GONE);
        backCircleView.getBackground().mutate().setAlpha(255 - alpha);
        backBlackView.setAlpha(fraction);
        backWhiteView.setAlpha(1f - fraction);
    }
}
