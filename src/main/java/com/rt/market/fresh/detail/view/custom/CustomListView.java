package com.rt.market.fresh.detail.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行排列子项的列表（优惠券、加工方式等标签）
 */
public class CustomListView extends ViewGroup {

    /** 子项是否由适配器添加 */
    private static boolean addChildType = false;

    private BaseListAdapter adapter;
    private int dividerWidth = 0;
    private int dividerHeight = 0;
    private int maxLines = Integer.MAX_VALUE;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAddChildType(boolean type) {
        addChildType = type;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
        adapter.setListView(this);
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(CustomItemClickListener listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || (lineWidth > 0 && lineWidth + dividerWidth + w > available)) {
                if (lines >= maxLines) {
                    break;
                }
                height += lineHeight + (lines > 0 ? dividerHeight : 0);
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += dividerWidth + w;
                lineHeight = Math.max(lineHeight, h);
            }
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        height += lineHeight;

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean overflow = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!overflow && (lines == 0 || (x > 0 && x + dividerWidth + w > available))) {
                overflow = lines >= maxLines;
            }
            if (overflow) {
                // 超出最大行数的子项不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (lines == 0 || (x > 0 && x + dividerWidth + w > available)) {
                if (lines > 0) {
                    y += lineHeight + dividerHeight;
                }
                lines++;
                x = 0;
                lineHeight = 0;
            } else {
                x += dividerWidth;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
