/*
 * Renders one cash voucher row. onCreateViewHolder inflates the coupon layout and caches four text
 * views, and onBindViewHolder fills them from the coupon, using the supplied PriceFormatter to
 * build the styled amount text.
 */
package com.rt.market.fresh.center.coupon.item;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.common.view.text.PriceFormatter;

/**
 * 功能：代金券对象
 */
public class VoucherItem extends CouponItemBase {

    /** 优惠券对象 */
    private SingleCoupon coupon;
    /** 金钱格式化助手 */
    private PriceFormatter listener;

    public VoucherItem(Context context, SingleCoupon coupon, PriceFormatter listener) {
        super(context);
        this.coupon = coupon;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recharge_item_coupon, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this item built the holder in onCreateViewHolder.
        VoucherViewHolder viewHolder = (VoucherViewHolder) holder;
        if (coupon != null) {
            // The font is loaded from the app assets on each bind and applied only to the amount
            // view.
            Typeface mFaceTypeMedium = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.ttf");
            viewHolder.priceView.setTypeface(mFaceTypeMedium);
            // The text passed in is the formatter's currency symbol joined to the discount, so a
            // discount of "20" becomes the symbol followed by 20; the color_main resource color is
            // passed along with the fixed arguments 1 and 0.
            viewHolder.priceView.setText(listener.formatSpannable(listener.getCurrencySymbol() + coupon.discount, context.getResources().getColor(R.color.color_main), 1, 0));
            // The threshold text and the usage description are shown exactly as the coupon holds
            // them, with no formatting.
            viewHolder.priceLimitView.setText(coupon.doorsillDesc);
            viewHolder.limitView.setText(coupon.activityDesc);
            viewHolder.timeView.setText(coupon.validTime);
        }
    }

    @Override
    public int getItemType() {
        return TYPE_VOUCHER;
    }

    private class VoucherViewHolder extends RecyclerView.ViewHolder {

        TextView priceView;// 面额
        TextView timeView;// 有效期
        TextView limitView;// 使用限制
        TextView priceLimitView;// 金额限制

        public VoucherViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            limitView = (TextView) itemView.findViewById(R.id.tv_limit);
            priceLimitView = (TextView) itemView.findViewById(R.id.tv_price_limit);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);

        }
    }
}
