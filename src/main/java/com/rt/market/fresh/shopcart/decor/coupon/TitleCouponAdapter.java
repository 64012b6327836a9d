/*
 * Supplies a header row for the coupon list that shows one fixed title, given at construction, in
 * every holder it binds.
 */
package com.rt.market.fresh.shopcart.decor.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;

public class TitleCouponAdapter extends CouponBaseAdapter {

    /**
     * Text written to the title view, unchanged, at every bind.
     */
    private String title;

    public TitleCouponAdapter(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching it, so the root element's width and height
        // attributes take effect; the list attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.shopcart_coupon_item_title, parent, false);
        return new TitleCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TitleCouponHolder mViewHolder = (TitleCouponHolder) viewHolder;
        mViewHolder.titleView.setText(title);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    private class TitleCouponHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleCouponHolder(View itemView){
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
