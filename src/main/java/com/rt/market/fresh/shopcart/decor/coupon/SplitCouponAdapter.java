/*
 * Supplies a divider row for the coupon list: a fixed layout inflated without a parent, with
 * nothing to bind.
 */
package com.rt.market.fresh.shopcart.decor.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

public class SplitCouponAdapter extends CouponBaseAdapter{

    public SplitCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
        // Inflated with a null root, so layout attributes on the layout's root element are not
        // applied as the view's layout params.
        View view = View.inflate(parent.getContext(), R.layout.shopcart_coupon_item_split, null);
        return new SplitCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

    }

    @Override
    public int getItemType() {
        return 4;
    }

    private class SplitCouponHolder extends RecyclerView.ViewHolder {

        public SplitCouponHolder(View itemView) {
            super(itemView);
        }
    }
}
