/*
 * Binds a warranty row for a product: the image comes from the main bean, and the title tag,
 * price, points, spec and quantity come from the detail bean. The image is bound as soon as the
 * main bean exists, and everything else also needs the detail bean. Unlike the other rows, the
 * title text is the main bean's sm_name, and the tag text and color come from the detail's yanBao
 * entry.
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
import com.rt.market.fresh.order.bean.FNOrderWarranty;
import com.rt.market.fresh.order.widget.PriceTextFormatter;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchWarrantyAdapter extends OrderDetailBaseAdapter {
    private FNMerchandiseMain merchMain;
    private FNMerchandiseDetail merchDetail;

    public MerchWarrantyAdapter(Context context, FNMerchandiseMain merchMain, FNMerchandiseDetail merchDetail, int merchInfoCount) {
        super(context);
        this.merchMain = merchMain;
        this.merchDetail = merchDetail;
    }

    @Override
    public int getItemType() {
        return 13;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_fn_order_detail_warranty, parent, false);
        return new WarrantyHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        WarrantyHolder itemHolder = (WarrantyHolder) holder;

        // Without a main bean nothing is bound, since it supplies both the picture and the title
        // text.
        if (merchMain == null) return;

        // The picture is the main bean's it_pic, not the detail's. Relative paths are joined to
        // picUrlBase, e.g. "img/" plus "w.jpg" gives "img/w.jpg".
        String pic = merchMain.it_pic;
        if (!isHttpUrl(pic)) {
            pic = merchMain.picUrlBase + merchMain.it_pic;
        }
        itemHolder.merchImage.setImageURI(pic);

        // The second exit comes after the image, so a null detail bean leaves the image set and
        // every other view untouched.
        if (merchDetail == null) return;
        itemHolder.titleView.setText("");

        //保卡标签
        FNOrderWarranty yanBao = merchDetail.yanBao;
        // With no warranty object or an empty mark the plain sm_name is shown. Otherwise one tag
        // is drawn with yanBaoMarkColor for its text and border on a white background.
        if (yanBao == null || EmptyUtils.isEmpty(yanBao.yanBaoMark)) {
            itemHolder.titleView.setText(merchMain.sm_name);

        } else {

            List<MTag> tags = new ArrayList<MTag>();
            MTag tag = new MTag();
            tag.bgcolor = "#FFFFFF";
            tag.color = yanBao.yanBaoMarkColor;
            tag.bordercolor = yanBao.yanBaoMarkColor;
            tag.form = 3;
            tag.name = yanBao.yanBaoMark;
            tags.add(tag);
            TagRenderer.render(this.context, itemHolder.titleView, tags, merchMain.sm_name, true);
        }

        PriceTextFormatter.replacePriceText(itemHolder.priceView, merchDetail.sm_price, 4,
                this.context.getResources().getColor(R.color.color_black), false);

        if (!EmptyUtils.isEmpty(merchDetail.scoreMallPoints)) {
            // The newline is added only when the price text is non-empty, so the row never starts
            // with a blank line. For example, empty price and points "100" give just "100".
            if (EmptyUtils.isEmpty(itemHolder.priceView.getText())) {
                itemHolder.priceView.append(merchDetail.scoreMallPoints);
            } else {
                itemHolder.priceView.append("\n" + merchDetail.scoreMallPoints);
            }
        }

        // Spec visibility is set in both branches, so a recycled holder hides an older spec.
        if (!EmptyUtils.isEmpty(merchDetail.specificate)) {
            itemHolder.specView.setText(merchDetail.specificate);
            itemHolder.specView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.specView.setVisibility(View.GONE);
        }

        // The quantity is set last, through the same count string resource as the other product
        // rows.
        itemHolder.countView.setText(this.context.getString(R.string.my_order_detail_fn_merch_count, merchDetail.qty));
    }

    private class WarrantyHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView merchImage;
        TextView priceView;
        TextView countView;
        TextView titleView;
        TextView specView;

        public WarrantyHolder(View itemView) {
            super(itemView);
            this.merchImage = (SimpleDraweeView) itemView.findViewById(R.id.merchImage);
            this.priceView = (TextView) itemView.findViewById(R.id.merchPrice);
            this.countView = (TextView) itemView.findViewById(R.id.buyNum);
            this.titleView = (TextView) itemView.findViewById(R.id.merchTitle);
            this.specView = (TextView) itemView.findViewById(R.id.merch_specification);
        }
    }
}
