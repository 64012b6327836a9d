package com.rt.market.fresh.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图指示点
 */
public class BannerIndicatorView extends LinearLayout {
    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 3;

    private int selected = -1;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置指示点个数
     */
    public void setDotCount(int count) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (DOT_SIZE_DP * density + 0.5f);
        int margin = (int) (DOT_MARGIN_DP * density + 0.5f);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
            dot.setBackgroundDrawable(createDot(false));
        }
        selected = -1;
        setDotSelected(0);
    }

    /**
     * 选中第 position 个指示点
     */
    public void setDotSelected(int position) {
        if (position < 0 || position >= getChildCount() || position == selected) {
            return;
        }
        if (selected >= 0 && selected < getChildCount()) {
            getChildAt(selected).setBackgroundDrawable(createDot(false));
        }
        getChildAt(position).setBackgroundDrawable(createDot(true));
        selected = position;
    }

    private GradientDrawable createDot(boolean isSelected) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(isSelected ? Color.WHITE : 0x80FFFFFF);
        return dot;
    }
}
