/*
 * Binds one ordinary product row of the order detail list: quantity, image, price with optional
 * points, name with optional tag, optional spec and a top divider. The main bean gives the picture
 * base path and the detail bean gives the row's own fields. Both must be non-null, or binding
 * stops before touching the holder. The type argument only controls the divider: with 0 it depends
 * on merchInfoCount, and with any other value it is hidden.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

public class MerchInfoAdapter extends OrderDetailBaseAdapter {
    private FNMerchandiseMain merchMain;
    private FNMerchandiseDetail merchDetail;
    /**
     * Number of product blocks; read only for the divider when type is 0.
     */
    private int merchInfoCount;
    private int type;

    /**
     *
     * @param type 0 默认；非 0 时隐藏顶部分割线
     */
    public MerchInfoAdapter(int type,Context context, FNMerchandiseMain merchMain, FNMerchandiseDetail merchDetail, int merchInfoCount) {
        super(context);
        this.type=type;
        this.merchMain = merchMain;
        this.merchDetail = merchDetail;
        this.merchInfoCount = merchInfoCount;
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_fn_order_detail_merch_info, parent, false);
        return new MerchInfoHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        MerchInfoHolder itemHolder = (MerchInfoHolder) holder;

        // Early exit when either bean is missing; no holder view is changed.
        if (merchDetail == null || merchMain == null) return;

        itemHolder.countView.setText(this.context.getString(R.string.my_order_detail_fn_merch_count, merchDetail.qty));

        String pic = merchDetail.it_pic;
        // Relative picture paths are joined to picUrlBase, e.g. "img/" plus "a.jpg" gives
        // "img/a.jpg".
        if (!isHttpUrl(pic)) {
            pic = merchMain.picUrlBase + merchDetail.it_pic;
        }
        itemHolder.merchImage.setImageURI(pic);

        // The price is written in black first, so any points appended next land on their own line
        // below it.
        PriceTextFormatter.replacePriceText(itemHolder.priceView, merchDetail.sm_price, 4,
                this.context.getResources().getColor(R.color.color_black), false);

        if (!EmptyUtils.isEmpty(merchDetail.scoreMallPoints)) {
            itemHolder.priceView.append("\n" + merchDetail.scoreMallPoints);
        }

        // The title is built by bindTitleTag, which clears old text before writing.
        bindTitleTag(itemHolder.titleView, this.merchDetail);
        // The spec view is hidden unless there is non-empty spec text, so a recycled holder never
        // shows an older one.
        itemHolder.specView.setText("");
        itemHolder.specView.setVisibility(View.GONE);
        if (!EmptyUtils.isEmpty(merchDetail.specificate)) {
            itemHolder.specView.setText(merchDetail.specificate);
            itemHolder.specView.setVisibility(View.VISIBLE);
        }

        // With type 0 and merchInfoCount 3 the divider becomes visible, and with a count of 1 the
        // layout's visibility is kept. Any non-zero type forces GONE.
        if (type==0) {
            if (merchInfoCount > 1) {
                itemHolder.topLine.setVisibility(View.VISIBLE);
            }
        }else{
            itemHolder.topLine.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the product name into tv, preceded by one tag (white background, red text and border,
     * form 3) when the detail has a tag name. The text is cleared first so no older span remains.
     */
    private void bindTitleTag(TextView tv, FNMerchandiseDetail detail) {
        tv.setText("");
        if (EmptyUtils.isEmpty(detail.tags_name)) {
            tv.setText(detail.itname);
        } else {
            List<MTag> tags = new ArrayList<MTag>();
            MTag tag = new MTag();
            tag.bgcolor = "#FFFFFF";
            tag.color = "#e60012";
            tag.bordercolor = "#e60012";
            tag.form = 3;
            tag.name = detail.tags_name;
            tags.add(tag);
            TagRenderer.render(this.context, tv, tags, detail.itname, true);
        }
    }

    /**
     * Caches the row's views, including the top divider that the bind logic shows or hides.
     */
    private class MerchInfoHolder extends RecyclerView.ViewHolder {
        View topLine;
        SimpleDraweeView merchImage;
        TextView titleView;
        TextView priceView;
        TextView countView;
        TextView specView;

        public MerchInfoHolder(View itemView) {
            super(itemView);
            this.topLine=itemView.findViewById(R.id.merch_top_line);
            this.merchImage = (SimpleDraweeView) itemView.findViewById(R.id.merchImage);
            this.titleView = (TextView) itemView.findViewById(R.id.merchTitle);
            this.priceView = (TextView) itemView.findViewById(R.id.merchPrice);
            this.countView = (TextView) itemView.findViewById(R.id.buyNum);
            this.specView = (TextView) itemView.findViewById(R.id.merch_specification);
        }
    }
}
