/*
 * Fills one merchandise row of an order detail list with an image, a title with an optional tag, a
 * count, a specification, price and points text, and an optional share block. The main and detail
 * records are fixed at construction. onCreateViewHolder inflates the row and caches its views in a
 * holder, and onBindViewHolder copies both records into those views. The useMainDetail flag picks
 * which record supplies the count, tag name and specification, while the title, price and points
 * come from the detail record and the image and share block come from the main record.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.order.bean.FNMerchandiseDetail;
import com.rt.market.fresh.order.bean.FNMerchandiseMain;
import com.rt.market.fresh.order.widget.PriceTextFormatter;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

public class MerchScoreInfoAdapter extends OrderDetailBaseAdapter {
    private FNMerchandiseMain merchMain;
    private FNMerchandiseDetail merchDetail;
    private int merchInfoCount;
    private boolean useMainDetail;

    public MerchScoreInfoAdapter(Context context, FNMerchandiseMain merchMain, FNMerchandiseDetail merchDetail, boolean useMainDetail, int merchInfoCount) {
        super(context);
        this.merchMain = merchMain;
        this.merchDetail = merchDetail;
        this.merchInfoCount = merchInfoCount;
        this.useMainDetail = useMainDetail;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_fn_order_detail_merch_info, parent, false);
        return new MerchScoreInfoHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        MerchScoreInfoHolder itemHolder = (MerchScoreInfoHolder) holder;

        // Without a main record nothing is bound, so a recycled holder keeps whatever the previous
        // row put in it.
        if (merchMain == null) return;

        String pic = merchMain.it_pic;
        // A picture value that is not already an http address is treated as relative and prefixed
        // with picUrlBase; a full address is used as is.
        if (!isHttpUrl(pic)) {
            pic = merchMain.picUrlBase + merchMain.it_pic;
        }
        itemHolder.merchImage.setImageURI(pic);

        String tagName = null;
        // When the flag is false and there is no detail record, neither branch runs, so the count
        // and specification are left untouched and tagName stays null.
        if (useMainDetail) {
            itemHolder.countView.setText(this.context.getString(R.string.my_order_detail_fn_merch_count, merchMain.qty));
            tagName = merchMain.tags_name;

            // Hiding first and showing only for a non-empty specification keeps a recycled row
            // from showing the previous item's specification.
            itemHolder.specView.setVisibility(View.GONE);
            if (!EmptyUtils.isEmpty(merchMain.specificate)) {
                itemHolder.specView.setText(merchMain.specificate);
                itemHolder.specView.setVisibility(View.VISIBLE);
            }

        } else if (merchDetail != null) {
            itemHolder.countView.setText(this.context.getString(R.string.my_order_detail_fn_merch_count, merchDetail.qty));
            tagName = merchDetail.tags_name;

            itemHolder.specView.setVisibility(View.GONE);
            if (!EmptyUtils.isEmpty(merchDetail.specificate)) {
                itemHolder.specView.setText(merchDetail.specificate);
                itemHolder.specView.setVisibility(View.VISIBLE);
            }
        }

        // The title is set only when a detail record exists, so with useMainDetail true but no
        // detail record the title ends up blank even though the count comes from the main record.
        bindTitleTag(merchDetail, itemHolder.titleView, tagName);

        if (merchDetail != null) {
            // Replaces the price view's text with the formatted sm_price in black, and the points
            // line below is appended to that text.
            PriceTextFormatter.replacePriceText(itemHolder.priceView, merchDetail.sm_price, 4,
                    this.context.getResources().getColor(R.color.color_black), false);

            if (!EmptyUtils.isEmpty(merchDetail.scoreMallPoints)) {
                // Points go on their own line only when price text exists; for example, a price
                // plus points gives two lines, while an empty price gives just the points.
                if (EmptyUtils.isEmpty(itemHolder.priceView.getText())) {
                    itemHolder.priceView.append(merchDetail.scoreMallPoints);
                } else {
                    itemHolder.priceView.append("\n" + merchDetail.scoreMallPoints);
                }
            }
        } else {
            // Clearing here keeps a recycled row from showing a stale price when there is no
            // detail record.
            itemHolder.priceView.setText("");
        }

        // The divider is only ever made visible here, and only when the row count passed in is
        // greater than one.
        if (merchInfoCount > 1) {
            itemHolder.topLine.setVisibility(View.VISIBLE);
        }

        // The share block needs both a name and content; if either one is empty, the whole block
        // is hidden.
        if (!EmptyUtils.isEmpty(this.merchMain.share_name) && !EmptyUtils.isEmpty(this.merchMain.share_content)) {
            itemHolder.scoreVipLayout.setVisibility(View.VISIBLE);
            itemHolder.scoreVipTitle.setText(this.merchMain.share_name);
            itemHolder.scoreVipPrice.setText(this.merchMain.share_content);
        } else {
            itemHolder.scoreVipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the view first, so a missing detail record leaves an empty title. With no tag name,
     * the plain item name is shown. Otherwise a single tag with a white background and a red
     * border, using form 3, is built and rendered together with the item name through TagRenderer.
     */
    private void bindTitleTag(FNMerchandiseDetail merchDetail, TextView tv, String tagName) {
        tv.setText("");
        if (merchDetail == null) return;
        if (EmptyUtils.isEmpty(tagName)) {
            tv.setText(merchDetail.itname);
        } else {
            MTag tag = new MTag();
            tag.bgcolor = "#FFFFFF";
            tag.color = "#e60012";
            tag.bordercolor = "#e60012";
            tag.form = 3;
            tag.name = tagName;

            ArrayList<MTag> tags = new ArrayList<MTag>();
            tags.add(tag);
            TagRenderer.render(this.context, tv, tags, merchDetail.itname, true);
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created so that each bind reuses
     * them instead of searching the layout again.
     */
    private class MerchScoreInfoHolder extends RecyclerView.ViewHolder {
        View topLine;
        SimpleDraweeView merchImage;
        TextView titleView;
        TextView priceView;
        TextView countView;
        TextView specView;
        LinearLayout scoreVipLayout;
        TextView scoreVipTitle;
        TextView scoreVipPrice;

        public MerchScoreInfoHolder(View itemView) {
            super(itemView);
            this.topLine = itemView.findViewById(R.id.merch_top_line);
            this.merchImage = (SimpleDraweeView) itemView.findViewById(R.id.merchImage);
            this.titleView = (TextView) itemView.findViewById(R.id.merchTitle);
            this.specView = (TextView) itemView.findViewById(R.id.merch_specification);
            this.priceView = (TextView) itemView.findViewById(R.id.merchPrice);
            this.countView = (TextView) itemView.findViewById(R.id.buyNum);
            this.scoreVipLayout = (LinearLayout) itemView.findViewById(R.id.ll_score_vip_layout);
            this.scoreVipTitle = (TextView) itemView.findViewById(R.id.tv_score_vip_title);
            this.scoreVipPrice = (TextView) itemView.findViewById(R.id.tv_score_vip_price);
        }
    }
}
