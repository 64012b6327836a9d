/*
 * Shows the goods amount summary row on the order submit screen: an optional promotional discount,
 * the formatted total, a freight description and an optional freight rule icon. The caller sets
 * the amount data with setGoodsAmount before the adapter asks for the view. getView inflates or
 * reuses the layout through a holder kept in the view tag, then bindRow fills the views from that
 * data. Tapping the freight icon records a click track and opens a dialog showing the freight
 * rule.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.order.bean.SubmitGoodsInfo;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.util.EmptyUtils;

/**
 * 商品金额汇总
 */
public class SubmitPriceRow extends SubmitRow {

    /**
     * Holds the data read by bindRow; while it is null, bindRow changes nothing and the views keep
     * their inflated or previously bound state.
     */
    private SubmitGoodsInfo.GoodsAmount goodsAmount;

    public SubmitPriceRow(Context context) {
        super(context);
    }

    public void setGoodsAmount(SubmitGoodsInfo.GoodsAmount goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PriceViewHolder priceHolder;
        // A non-null convertView is a recycled row of this layout, so its holder comes from the
        // tag and no findViewById lookups are repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_submit_price_row, viewGroup, false);
            priceHolder = new PriceViewHolder();
            priceHolder.discountLayout = (LinearLayout) convertView.findViewById(R.id.ll_promotional_discount);
            priceHolder.discountText = (TextView) convertView.findViewById(R.id.tv_promotional_discount);
            priceHolder.totalText = (TextView) convertView.findViewById(R.id.tv_commodity_total);
            priceHolder.freightText = (TextView) convertView.findViewById(R.id.tv_freight);
            priceHolder.freightIcon = (ImageView) convertView.findViewById(R.id.img_freight_desc);
            convertView.setTag(priceHolder);
        } else {
            priceHolder = (PriceViewHolder) convertView.getTag();
        }
        bindRow(priceHolder);
        return convertView;
    }

    @Override
    public int getType() {
        // The adapter uses this index to hand back only views inflated from this layout as
        // convertView.
        return RowType.TOTAL.getIndex();
    }

    private void bindRow(PriceViewHolder priceHolder) {
        if (goodsAmount != null) {
            // The discount block is hidden when the text is empty, so a recycled row never shows
            // an old discount.
            if (!EmptyUtils.isEmpty(goodsAmount.camp_preferential_price)) {
                priceHolder.discountLayout.setVisibility(View.VISIBLE);
                priceHolder.discountText.setText(goodsAmount.camp_preferential_price);
            } else {
                priceHolder.discountLayout.setVisibility(View.GONE);
            }
            // When total_prices is empty the text view is left as it is, not cleared.
            if (!EmptyUtils.isEmpty(goodsAmount.total_prices)) {
                PriceFormatter priceFormatter = new PriceFormatter(context);
                // The currency symbol, a space and the total are joined before formatting, so a
                // total of "12.50" is passed as the symbol followed by " 12.50".
                priceHolder.totalText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + " " + goodsAmount.total_prices, 0xFFC7063B, 3, 2));
            }
            if (!EmptyUtils.isEmpty(goodsAmount.freight_desc)) {
                priceHolder.freightText.setText(goodsAmount.freight_desc);
            }
            if (!EmptyUtils.isEmpty(goodsAmount.freight_rule)) {
                priceHolder.freightIcon.setVisibility(View.VISIBLE);
                // The listener reads the goodsAmount field when clicked, so the dialog shows the
                // freight rule current at that moment.
                priceHolder.freightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, SubmitPriceRow.class);
                        // The click track is recorded before the dialog opens.
                        Track track = new Track();
                        track.setPage_id("16")
                                .setPage_col("106025")
                                .setTrack_type("2");
                        TrackHelper.recordTrack(track);
                        new MaterialDialog.Builder(context)
                                .title(R.string.submit_freight_desc)
                                .content(goodsAmount.freight_rule)
                                .positiveText(R.string.i_known)
                                .show();
                    }
                });
            } else {
                priceHolder.freightIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the five child views found once per inflated row.
     */
    private class PriceViewHolder {
        private LinearLayout discountLayout;
        private TextView discountText;
        private TextView totalText;
        private TextView freightText;
        private ImageView freightIcon;
    }
}
