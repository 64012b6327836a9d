/*
 * Supplies a "load more" footer row for the card list. Binding reads the CheckCallback on every
 * call: when it reports ready, the row shows its loading view and hides the no-more-data view. A
 * null callback or a not-ready state collapses the whole row with GONE. The view holder looks up
 * both child views once, at creation.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.callback.CheckCallback;

public class LoadMoreAdapter extends CardBaseAdapter {
    /**
     * May be null; onBindViewHolder then hides the row instead of failing.
     */
    private CheckCallback loadState;

    public LoadMoreAdapter(Context context, CheckCallback loadState) {
        super(context);
        this.loadState = loadState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_item_load_more, parent, false);
        return new LoadMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from this adapter's onCreateViewHolder; any other
        // holder type throws ClassCastException.
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;

        if (loadState == null) {
            loadMoreViewHolder.itemView.setVisibility(View.GONE);
        } else if (loadState.isReady()) {
            loadMoreViewHolder.itemView.setVisibility(View.VISIBLE);
            loadMoreViewHolder.loadingView.setVisibility(View.VISIBLE);
            loadMoreViewHolder.noMoreView.setVisibility(View.GONE);
        } else {
            loadMoreViewHolder.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemType() {
        return 3;
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private View noMoreView;
        private View loadingView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            noMoreView = itemView.findViewById(R.id.layout_no_more_data);
            loadingView = itemView.findViewById(R.id.layout_loading_more);
        }
    }
}
