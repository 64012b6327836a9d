/*
 * Scroll listener that turns each scroll event into at most one edge or direction callback;
 * subclasses override only the hooks they need.
 */
package com.rt.market.fresh.shopcart.callback;

import android.support.v7.widget.RecyclerView;

public abstract class EdgeScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The checks run in order, so at the top only onReachTop fires whatever dy is, and a dy of
        // 0 away from both edges fires nothing.
        if (!recyclerView.canScrollVertically(-1)) {
            onReachTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onReachBottom();
        } else if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }

    public void onScrollUp() {

    }

    public void onScrollDown() {

    }

    public void onReachTop() {

    }

    public void onReachBottom() {

    }
}
