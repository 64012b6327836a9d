/*
 * Sets item offsets for a RecyclerView. In grid mode it lays items out as three columns with
 * bottom spacing; otherwise it treats the items as one row and adds spacing only in the gaps
 * between neighbours.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import lib.core.util.ConvertUtil;

/**
 * 用于重设recyclerview item的间距
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 6; //px

    private boolean gridMode = false; //表格样式，每行3个item
    public GridSpacingItemDecoration(Context context, boolean gridMode, float spacing) {
        // The spacing argument is in dp and replaces the 6 px default.
        this.spacing = ConvertUtil.getInstance().dpToPx(context, spacing);
        this.gridMode = gridMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int count = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        if (gridMode) {
            outRect.bottom = spacing;
            // Each inner gap is split between its two neighbours. With 6 px, position 3 (first
            // column) gets right 3, position 4 gets 3 on both sides, and position 5 (last column)
            // gets left 3.
            if (position % 3 == 0) {
                outRect.right = spacing / 2;
            } else if ((position + 1) % 3 == 0) {
                outRect.left = spacing / 2;
                outRect.right = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        } else {
            if (position == 0) {
                outRect.right = spacing/2;
            } else if (position == count -1) {
                outRect.left = spacing/2;
                outRect.right = 0;
            } else {
                outRect.left = spacing/2;
                outRect.right = spacing/2;
            }
        }
    }
}
