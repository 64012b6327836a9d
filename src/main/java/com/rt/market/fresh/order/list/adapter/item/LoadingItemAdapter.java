/*
 * Trailing row of the order list that shows either a spinning indicator or a no-more-data message,
 * depending on noMore. Each bind in the loading state calls listener.onComplete, so scrolling this
 * row into view is the cue the listener receives.
 */
package com.rt.market.fresh.order.list.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.OrderCancelListener;

/**
 * 加载中条目
 *
 */
public class LoadingItemAdapter extends BaseOrderItem {

    /**
     * Comes from the complete flag that OrderListAdapter passes in; true shows the no-more
     * message.
     */
    private boolean noMore;
    private OrderCancelListener listener;

    public LoadingItemAdapter(Context context, boolean noMore, OrderCancelListener listener) {
        super(context);
        this.noMore = noMore;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_loading, parent, false);
        return new LoadingViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoadingViewHolder viewHolder = (LoadingViewHolder) holder;

        viewHolder.hasMoreView.setVisibility(noMore ? View.GONE : View.VISIBLE);
        viewHolder.noMoreView.setVisibility(noMore ? View.VISIBLE : View.GONE);

        if (!noMore) {
            // A full linear turn about the view's centre every 1500 ms, repeating without end.
            RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);

            rotate.setDuration(1500);
            rotate.setRepeatCount(Animation.INFINITE);

            viewHolder.loadingView.setAnimation(rotate);

            // Runs on every bind while more data may exist, not just once per row.
            listener.onComplete();
        }
    }

    @Override
    public int getItemType() {
        return BaseOrderItem.TYPE_LOADING;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        View hasMoreView;
        View noMoreView;
        View loadingView;

        public LoadingViewHolder(View view) {
            super(view);

            this.hasMoreView = view.findViewById(R.id.ll_oll_has_more);
            this.loadingView = view.findViewById(R.id.iv_oll_loading);
            this.noMoreView = view.findViewById(R.id.ll_oll_no_more);
        }
    }
}
