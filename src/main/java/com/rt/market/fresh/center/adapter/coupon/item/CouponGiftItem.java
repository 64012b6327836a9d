/*
 * Shows one gift-type coupon as a row. onCreateViewHolder inflates the gift layout and caches its
 * image and two text views in a holder. onBindViewHolder then fills those views from the coupon
 * held since construction. getItemType reports TYPE_GIFT, which lets the presenter match rows to
 * this kind of holder.
 */
package com.rt.market.fresh.center.adapter.coupon.item;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.SingleCoupon;

import lib.core.util.EmptyUtils;

public class CouponGiftItem extends CouponViewItem {

    private SingleCoupon coupon;

    public CouponGiftItem(Context context, SingleCoupon coupon) {
        super(context);
        this.coupon = coupon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.recharge_item_gift, parent, false);
        return new GiftHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only when the holder was made by this class's onCreateViewHolder.
        GiftHolder viewHolder = (GiftHolder) holder;

        if (null != coupon) {
            // A missing or empty URL skips the picture entirely, leaving whatever the image view
            // showed before.
            if (!EmptyUtils.isEmpty(coupon.giftPicUrl)) {
                viewHolder.picView.setImageURI(Uri.parse(coupon.giftPicUrl));
            }

            // The activity description and the validity text are set even when empty, so they
            // always replace what a reused holder held.
            viewHolder.nameView.setText(coupon.activityDesc);
            viewHolder.timeView.setText(coupon.validTime);
        }
    }

    @Override
    public int getItemType() {
        return TYPE_GIFT;
    }

    /**
     * Holder for the gift layout; its three views are looked up once here, so binding does no
     * repeated findViewById calls.
     */
    private class GiftHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView picView;
        TextView nameView;
        TextView timeView;

        public GiftHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
