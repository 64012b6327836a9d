/*
 * Renders one gift coupon row in a recycler list. onCreateViewHolder inflates the gift layout and
 * caches its picture, name and time views in a holder, and onBindViewHolder fills them from the
 * coupon given to the constructor.
 */
package com.rt.market.fresh.center.coupon.item;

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

/**
 * 功能：礼品券对象
 */
public class GiftItem extends CouponItemBase {

    /** 优惠券对象 */
    private SingleCoupon coupon;

    public GiftItem(Context context, SingleCoupon coupon) {
        super(context);
        this.coupon = coupon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recharge_item_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this item built the holder itself in onCreateViewHolder.
        GiftViewHolder viewHolder = (GiftViewHolder) holder;
        // With a null coupon nothing is set, so the views keep what the layout or a recycled
        // holder last showed.
        if (coupon != null) {
            // The picture URL string is parsed into a Uri and handed to the drawee view to load.
            viewHolder.picView.setImageURI(Uri.parse(coupon.giftPicUrl));
            viewHolder.nameView.setText(coupon.activityDesc);
            viewHolder.timeView.setText(coupon.validTime);

        }
    }

    @Override
    public int getItemType() {
        return TYPE_GIFT;
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView picView;// 图片
        TextView nameView;// 名称
        TextView timeView;// 有效期

        public GiftViewHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
