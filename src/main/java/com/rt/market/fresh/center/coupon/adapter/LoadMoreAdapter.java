/*
 * Supplies the footer row of a coupon list, a card showing a loading indicator only while the
 * callback reports ready. The view holder looks up its loading and no-more-data sections once, and
 * each bind re-reads the callback to set their visibility.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.callback.CheckCallback;

public class LoadMoreAdapter extends CouponAdapter {

    private CheckCallback callback;

    public LoadMoreAdapter(Context context, int status, CheckCallback callback) {
        super(context, status);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_item_load_more, parent, false);
        LoadMoreViewHolder viewHolder = new LoadMoreViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast expects a holder made by this adapter's onCreateViewHolder; any other holder
        // type throws ClassCastException.
        LoadMoreViewHolder holder0 = (LoadMoreViewHolder) holder;
        if (callback != null) {
            if (callback.isReady()) {
                holder0.itemView.setVisibility(View.VISIBLE);
                holder0.loadingLayout.setVisibility(View.VISIBLE);
                // The no-more-data section is hidden on every bind, since nothing in this class
                // ever shows it.
                holder0.noMoreLayout.setVisibility(View.GONE);
            } else {
                holder0.itemView.setVisibility(View.GONE);
            }
        } else {
            // A null callback hides the row, the same as a callback that is not ready.
            holder0.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemType() {
        // The fixed code 5 is what this adapter reports as its item type.
        return 5;
    }


    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private View loadingLayout;
        private View noMoreLayout;
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            noMoreLayout = itemView.findViewById(R.id.layout_no_more_data);
            loadingLayout = itemView.findViewById(R.id.layout_loading_more);
        }
    }

}
