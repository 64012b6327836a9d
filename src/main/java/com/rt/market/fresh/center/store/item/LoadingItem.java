/*
 * Footer row of the store list that shows either a spinning loading indicator or a no-more
 * message. Binding it while more data remains starts the spinner and asks the listener for the
 * next page, so scrolling the footer into view drives paging.
 */
package com.rt.market.fresh.center.store.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.store.StoreListAdapter.OnLoadMoreListener;

/**
 * 功能： 加载项
 */
public class LoadingItem extends StoreItemBase {

    private boolean noMore;

    private OnLoadMoreListener listener;

    public LoadingItem(Context context, boolean noMore, OnLoadMoreListener listener) {
        super(context);
        this.noMore = noMore;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_store_loading, parent, false);
        return new LoadingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
        // Exactly one of the two states is visible, chosen by the noMore value fixed at
        // construction.
        viewHolder.hasMoreView.setVisibility(noMore ? View.GONE : View.VISIBLE);
        viewHolder.noMoreView.setVisibility(noMore ? View.VISIBLE : View.GONE);
        if (!noMore) {
            // A full turn around the view's centre (pivot at 0.5 of its own width and height), at
            // a linear rate, 1.5 seconds per turn, repeated forever.
            RotateAnimation anim = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(1500);
            anim.setRepeatCount(Animation.INFINITE);
            viewHolder.loadingView.setAnimation(anim);
            // The request fires on every bind, so rebinding the same footer calls onLoadMore
            // again.
            listener.onLoadMore();
        }
    }

    @Override
    public int getItemType() {
        return TYPE_LOADING;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        View hasMoreView;
        View loadingView;
        View noMoreView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            hasMoreView = itemView.findViewById(R.id.ll_sl_has_more);
            loadingView = itemView.findViewById(R.id.iv_sl_loading);
            noMoreView = itemView.findViewById(R.id.ll_sl_no_more);
        }
    }
}
