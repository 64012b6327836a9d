/*
 * Supplies a title row for the coupon list: it inflates the coupon_item_lose_title layout, writes
 * the title given to the constructor into its tip view, and reports item type 4.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;

import lib.core.util.EmptyUtils;

public class LoseTitleAdapter extends CouponAdapter {

    private String title = null;

    public LoseTitleAdapter(Context context, int status, String title) {
        super(context, status);
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.coupon_item_lose_title, null);
        TitleViewHolder viewHolder = new TitleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder holder0 = (TitleViewHolder) holder;

        // A null or empty title leaves the tip view's current text as it is, so a freshly inflated
        // row keeps the layout's own text.
        if (!EmptyUtils.isEmpty(title)) {
            holder0.tipView.setText(title);
        }
    }

    @Override
    public int getItemType() {
        return 4;
    }

    /**
     * Looks up the tip view once per inflated row, so binding doesn't search the view tree on
     * every bind.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tipView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            tipView = (TextView) itemView.findViewById(R.id.tv_tip);
        }
    }

}
