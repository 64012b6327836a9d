/*
 * Supplies the footer row at the end of a page of orders. It shows either a loading indicator or a
 * no-more-data notice, chosen by the isEnd flag fixed at construction.
 */
package com.rt.market.fresh.order.adapter.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.PaymentListener;

public class LoadMoreAdapter extends BaseOrderListAdapter {

    private boolean isEnd;
    private PaymentListener callback;

    public LoadMoreAdapter(Context context, boolean isEnd, PaymentListener callback) {
        super(context);
        this.isEnd = isEnd;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_list_load_more, parent, false);
        return new LoadMoreHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
        // The two layouts are mutually exclusive: isEnd true shows only the no-more notice, and
        // false shows only the loading indicator.
        loadMoreHolder.loadingLayout.setVisibility(isEnd ? View.GONE : View.VISIBLE);
        loadMoreHolder.noMoreLayout.setVisibility(isEnd ? View.VISIBLE : View.GONE);

        // While more data remains, every bind of this footer calls the listener's onComplete, so
        // the listener is called again each time the footer is rebound.
        if (!isEnd) {
            callback.onComplete();
        }
    }

    @Override
    public int getItemType() {
        return viewTypeLoadMore;
    }

    class LoadMoreHolder extends RecyclerView.ViewHolder {

        View loadingLayout;
        View noMoreLayout;

        public LoadMoreHolder(View view) {
            super(view);
            loadingLayout = view.findViewById(R.id.ll_more_layout);
            noMoreLayout = view.findViewById(R.id.rl_no_more_layout);
        }
    }
}
