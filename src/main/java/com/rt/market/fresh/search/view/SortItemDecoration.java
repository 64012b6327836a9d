package com.rt.market.fresh.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.actogo.R;

/**
 * 排序栏各项之间的竖向分隔线
 */
public class SortItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerWidth;
    private final int verticalInset;

    public SortItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        dividerWidth = Math.max(1, (int) (0.5f * density));
        verticalInset = (int) (12 * density);
        paint.setColor(context.getResources().getColor(R.color.search_sort_divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int left = child.getRight();
            c.drawRect(left, child.getTop() + verticalInset, left + dividerWidth, child.getBottom() - verticalInset, paint);
        }
    }
}
