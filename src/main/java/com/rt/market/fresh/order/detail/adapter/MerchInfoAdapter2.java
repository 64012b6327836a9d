/*
 * Fills one merchandise row of an order detail list from an FNMerchandiseMain and an
 * FNMerchandiseDetail. The constructor stores both beans and a count, onCreateViewHolder inflates
 * the row layout into a MerchInfoViewHolder, and onBindViewHolder fills it. The row gets the
 * quantity, the image, the name with an optional tag, the price with optional points, and a top
 * divider. getItemType reports viewType7 so this row uses its own view type.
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
 * 商品信息适配器
 */
public class MerchInfoAdapter2 extends OrderDetailBaseAdapter {
    private FNMerchandiseMain merch;
    private FNMerchandiseDetail detail;
    /**
     * Only compared with 1 in onBindViewHolder; a value above 1 makes the top divider visible.
     */
    private int count;

    public MerchInfoAdapter2(Context context, FNMerchandiseMain merch, FNMerchandiseDetail detail, int count) {
        super(context);
        this.merch = merch;
        this.detail = detail;
        this.count = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MerchInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_merch_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MerchInfoViewHolder vh = (MerchInfoViewHolder) holder;
        // Both beans are read below, so if either is null the holder keeps whatever the layout or
        // an earlier bind left in it.
        if (detail == null || merch == null) {
            return;
        }

        //商品数量
        vh.buyCount.setText(context.getString(R.string.my_order_detail_fn_merch_count, detail.qty));
        String imageUrl = detail.it_pic;
        // Values that the inherited isHttpUrl rejects are treated as relative paths and joined to
        // merch.picUrlBase, so base "B" and it_pic "p.jpg" become "Bp.jpg"; accepted values are
        // used as given.
        if (!isHttpUrl(imageUrl)) {
            imageUrl = merch.picUrlBase + detail.it_pic;
        }
        //商品图片
        vh.image.setImageURI(imageUrl);

        // With no tags_name the plain item name is shown; otherwise TagRenderer draws the name
        // with a single tag in front of it.
        if (EmptyUtils.isEmpty(detail.tags_name)) {
            vh.title.setText(detail.itname);
        } else {
            //标签
            List<MTag> tags = new ArrayList<>();
            // The tag style is fixed: white background, red text and border, form 3. Only its name
            // comes from the detail.
            MTag tag = new MTag();
            tag.bgcolor = "#FFFFFF";
            tag.color = "#e60012";
            tag.bordercolor = "#e60012";
            tag.form = 3;
            tag.name = detail.tags_name;
            tags.add(tag);
            TagRenderer.render(context, vh.title, tags, detail.itname, true);
        }

        //不显示商品规格信息
        vh.specification.setVisibility(View.GONE);

        //价格
        PriceTextFormatter.replacePriceText(vh.price, detail.sm_price, 4, context.getResources().getColor(R.color.color_black), false);
        // Points are appended on a new line after the formatted price, so the replacePriceText
        // call must come first.
        if (!EmptyUtils.isEmpty(detail.scoreMallPoints)) {
            vh.price.append("\n" + detail.scoreMallPoints);
        }

        //分割线
        if (count > 1) {
            vh.topLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemType() {
        return viewType7;
    }

    /**
     * Caches the child views found once per inflated row, so binds do not repeat findViewById.
     */
    private class MerchInfoViewHolder extends RecyclerView.ViewHolder {

        /**
         * 分割线
         */
        View topLine;
        /**
         * 规格
         */
        TextView specification;
        /**
         * 购买数量
         */
        TextView buyCount;
        /**
         * 商品名称
         */
        TextView title;
        /**
         * 商品价格
         */
        TextView price;
        /**
         * 商品图片
         */
        SimpleDraweeView image;

        public MerchInfoViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.merch_top_line);
            image = (SimpleDraweeView) itemView.findViewById(R.id.merchImage);
            title = (TextView) itemView.findViewById(R.id.merchTitle);
            price = (TextView) itemView.findViewById(R.id.merchPrice);
            buyCount = (TextView) itemView.findViewById(R.id.buyNum);
            specification = (TextView) itemView.findViewById(R.id.merch_specification);
        }
    }
}
