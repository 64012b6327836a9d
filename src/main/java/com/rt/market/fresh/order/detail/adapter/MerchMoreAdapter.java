/*
 * Binds one product row from a single detail bean plus a picture prefix given by the caller, with
 * no main bean involved. It shows quantity, image, name with optional tag, optional spec, then
 * price with an optional points line. Binding stops only when the detail bean is null.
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
import com.rt.market.fresh.order.widget.PriceTextFormatter;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class MerchMoreAdapter extends OrderDetailBaseAdapter {

    private FNMerchandiseDetail merchDetail;
    /**
     * Prefix joined before it_pic when that value is not accepted as an http URL; supplied
     * directly by the caller instead of read from a main bean.
     */
    private String picPrefix;

    public MerchMoreAdapter(Context context, FNMerchandiseDetail detail, String picPrefix) {
        super(context);
        this.merchDetail = detail;
        this.picPrefix = picPrefix;
    }

    @Override
    public int getItemType() {
        return 9;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_fn_order_detail_merch_more, parent, false);
        return new MerchMoreHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        MerchMoreHolder itemHolder = (MerchMoreHolder) holder;

        // Only the detail bean is required here, since the picture prefix is a plain field.
        if (merchDetail == null) return;

        itemHolder.countView.setText(this.context.getString(R.string.my_order_detail_fn_merch_count, merchDetail.qty));

        String pic = this.merchDetail.it_pic;
        if (!isHttpUrl(pic)) {
            // For example, prefix "img/" and it_pic "a.jpg" give "img/a.jpg".
            pic = picPrefix + merchDetail.it_pic;
        }
        itemHolder.merchImage.setImageURI(pic);

        // The name view is written in both branches: plain itname without a tag, or TagRenderer
        // with one tag (white background, red text and border, form 3) followed by itname.
        if (EmptyUtils.isEmpty(merchDetail.tags_name)) {
            itemHolder.nameView.setText(merchDetail.itname);
        } else {

            List<MTag> tags = new ArrayList<MTag>();
            MTag tag = new MTag();
            tag.bgcolor = "#FFFFFF";
            tag.color = "#e60012";
            tag.bordercolor = "#e60012";
            tag.form = 3;
            tag.name = merchDetail.tags_name;
            tags.add(tag);
            TagRenderer.render(this.context, itemHolder.nameView, tags, merchDetail.itname, true);
        }

        // The spec view starts hidden and is shown only with non-empty text, so a reused holder
        // drops an older spec.
        itemHolder.specView.setText("");
        itemHolder.specView.setVisibility(View.GONE);
        if (!EmptyUtils.isEmpty(merchDetail.specificate)) {
            itemHolder.specView.setText(merchDetail.specificate);

            itemHolder.specView.setVisibility(View.VISIBLE);
        }

        // The price is set after the spec, and the points line is appended below it when present.
        PriceTextFormatter.replacePriceText(itemHolder.priceView, merchDetail.sm_price, 4,
                this.context.getResources().getColor(R.color.color_black), false);

        if (!EmptyUtils.isEmpty(merchDetail.scoreMallPoints)) {
            itemHolder.priceView.append("\n" + merchDetail.scoreMallPoints);
        }
    }


    /**
     * Same role as the other holders, but this layout uses its own ids for the name and count
     * views.
     */
    private class MerchMoreHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView merchImage;
        TextView nameView;
        TextView countView;
        TextView specView;
        TextView priceView;

        public MerchMoreHolder(View itemView) {
            super(itemView);
            this.merchImage = (SimpleDraweeView) itemView.findViewById(R.id.merchImage);
            this.nameView = (TextView) itemView.findViewById(R.id.merchName);
            this.countView = (TextView) itemView.findViewById(R.id.merchCount);
            this.specView = (TextView) itemView.findViewById(R.id.merch_specification);
            this.priceView = (TextView) itemView.findViewById(R.id.merchPrice);
        }
    }
}
