/*
 * Binds one item of a fixed-combination group in the order detail list: quantity, image, name with
 * an optional tag, price with an optional points line, and optional spec text. Two beans are held
 * from construction. The main bean supplies only the picture base path, and the detail bean
 * supplies the item's own fields. Binding does nothing unless both are present.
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

/**
 * 固定搭配
 */
public class FixedCollocationAdapter extends OrderDetailBaseAdapter {
    private FNMerchandiseMain merchMain;
    private FNMerchandiseDetail merchDetail;

    public FixedCollocationAdapter(Context context, FNMerchandiseMain merchMain, FNMerchandiseDetail merchDetail) {
        super(context);
        this.merchMain = merchMain;
        this.merchDetail = merchDetail;
    }

    @Override
    public int getItemType() {
        return 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_fn_order_detail_fixed_collocation, parent, false);
        return new FixedCollocationHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        FixedCollocationHolder itemHolder = (FixedCollocationHolder) holder;

        // Both beans are needed: main for picUrlBase, detail for every other field.
        if (merchDetail == null || merchMain == null) return;

        // The quantity is formatted through a string resource that takes qty as its argument.
        itemHolder.countView.setText(this.context.getString(R.string.my_order_detail_fn_merch_count, merchDetail.qty));

        String pic = merchDetail.it_pic;
        // A picture that the base-class isHttpUrl check rejects is treated as relative and joined
        // onto picUrlBase, e.g. base "img/" and it_pic "a.jpg" give "img/a.jpg".
        if (!isHttpUrl(pic)) {
            pic = merchMain.picUrlBase + merchDetail.it_pic;
        }

        itemHolder.merchImage.setImageURI(pic);

        // Cleared first so a recycled holder does not keep the previous title or tag span.
        itemHolder.titleView.setText("");
        // With no tag name the plain item name is shown; otherwise one tag is built (white
        // background, red text and border, form 3) and TagRenderer draws it together with the
        // name.
        if (EmptyUtils.isEmpty(merchDetail.tags_name)) {
            itemHolder.titleView.setText(merchDetail.itname);
        } else {
            List<MTag> tags = new ArrayList<MTag>();
            MTag tag = new MTag();
            tag.bgcolor = "#FFFFFF";
            tag.color = "#e60012";
            tag.bordercolor = "#e60012";
            tag.form = 3;
            tag.name = merchDetail.tags_name;
            tags.add(tag);
            TagRenderer.render(this.context, itemHolder.titleView, tags, merchDetail.itname, true);
        }

        // Price text is cleared, then filled by PriceTextFormatter in black, so the points line
        // below starts from fresh text.
        itemHolder.priceView.setText("");
        PriceTextFormatter.replacePriceText(itemHolder.priceView, merchDetail.sm_price, 4,
                this.context.getResources().getColor(R.color.color_black), false);

        // Points, when present, go on a new line under the price.
        if (!EmptyUtils.isEmpty(merchDetail.scoreMallPoints)) {
            itemHolder.priceView.append("\n" + merchDetail.scoreMallPoints);
        }

        // The spec view is hidden by default and shown only with non-empty text, so a recycled
        // holder never shows an older spec.
        itemHolder.specView.setText("");
        itemHolder.specView.setVisibility(View.GONE);
        if (!EmptyUtils.isEmpty(merchDetail.specificate)) {
            itemHolder.specView.setText(merchDetail.specificate);
            itemHolder.specView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the views found once in the inflated layout, so binding does not search the view tree
     * again.
     */
    private class FixedCollocationHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView countView;
        SimpleDraweeView merchImage;

        TextView titleView;
        TextView specView;

        public FixedCollocationHolder(View itemView) {
            super(itemView);

            this.merchImage = (SimpleDraweeView) itemView.findViewById(R.id.merchImage);
            this.titleView = (TextView) itemView.findViewById(R.id.merchTitle);
            this.specView = (TextView) itemView.findViewById(R.id.merch_specification);
            this.countView = (TextView) itemView.findViewById(R.id.buyNum);
            this.priceView = (TextView) itemView.findViewById(R.id.merchPrice);

        }
    }

}
