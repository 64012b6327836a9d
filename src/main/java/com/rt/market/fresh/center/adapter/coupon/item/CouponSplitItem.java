/*
 * Supplies the divider row that CouponListAdapter places after each coupon: it inflates the split
 * layout, binds nothing and reports TYPE_SPLIT.
 */
package com.rt.market.fresh.center.adapter.coupon.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

public class CouponSplitItem extends CouponViewItem {

    public CouponSplitItem(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.recharge_item_split, parent, false);
        return new SplitHolder(v);
    }

    /**
     * Nothing to bind, since the divider carries no coupon data and a reused holder needs no
     * update.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemType() {
        return TYPE_SPLIT;
    }

    /**
     * Holder with no cached views, because the divider layout has nothing to fill.
     */
    private class SplitHolder extends RecyclerView.ViewHolder {

        public SplitHolder(View itemView) {
            super(itemView);
        }
    }
}
