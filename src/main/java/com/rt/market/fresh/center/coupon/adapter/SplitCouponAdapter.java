package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

/**
 * 优惠券间的分割行
 */
public class SplitCouponAdapter extends CouponAdapter {

    public SplitCouponAdapter(Context context, int status) {
        super(context, status);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item_split, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
