/*
 * A blank separator row placed between coupons: it only inflates the split layout and reports
 * TYPE_SPLIT so the list can tell it apart from coupon rows.
 */
package com.rt.market.fresh.center.coupon.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

/**
 * 功能： 分割行
 */
public class SplitItem extends CouponItemBase {

    public SplitItem(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recharge_item_split, parent, false);
        return new SplitViewHolder(view);
    }

    /**
     * Nothing to bind, since the separator has no data-driven content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemType() {
        return TYPE_SPLIT;
    }

    private class SplitViewHolder extends RecyclerView.ViewHolder {
        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }
}
