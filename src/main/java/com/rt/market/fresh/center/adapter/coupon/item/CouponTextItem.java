/*
 * Shows one discount-type coupon as a row, pairing the coupon with a PriceFormatter handed in by
 * the list adapter. onCreateViewHolder inflates the coupon layout into a holder with four text
 * views. onBindViewHolder sets the price font and formatted amount, then the threshold text, the
 * activity text and the validity period. getItemType returns TYPE_TEXT.
 */
package com.rt.market.fresh.center.adapter.coupon.item;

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

public class CouponTextItem extends CouponViewItem {

    private SingleCoupon coupon;
    private PriceFormatter callback;

    public CouponTextItem(Context context, SingleCoupon coupon, PriceFormatter callback) {
        super(context);
        this.coupon = coupon;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.recharge_item_coupon, parent, false);
        return new TextHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextHolder viewHolder = (TextHolder) holder;

        if (null != coupon) {
            // The typeface is read from the app assets and applied only to the price view; the
            // other three views keep the fonts from their layout.
            Typeface faceHelvetica = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.ttf");
            viewHolder.priceView.setTypeface(faceHelvetica);
            // The price string is the formatter's currency symbol followed by coupon.discount, so
            // a discount of "10" gives the symbol then "10". It is styled in the main colour, and
            // the two trailing numbers are passed to formatSpannable as given.
            viewHolder.priceView.setText(callback.formatSpannable(callback.getCurrencySymbol() + coupon.discount, context.getResources().getColor(R.color.color_main), 1, 0));

            // The threshold text goes to the price-limit view and the activity text to the limit
            // view.
            viewHolder.priceLimitView.setText(coupon.doorsillDesc);
            viewHolder.limitView.setText(coupon.activityDesc);

            viewHolder.timeView.setText(coupon.validTime);
        }
    }

    @Override
    public int getItemType() {
        return TYPE_TEXT;
    }

    /**
     * Holder for the coupon layout; the four views are found once when the row is created.
     */
    private class TextHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView limitView;
        TextView priceLimitView;
        TextView priceView;

        public TextHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            limitView = (TextView) itemView.findViewById(R.id.tv_limit);
            priceLimitView = (TextView) itemView.findViewById(R.id.tv_price_limit);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
