/*
 * Binds a two-product floor that shows the first two goods side by side, each with an image, a
 * bold name and a price-per-unit line. onCreateViewHolder inflates the layout, and
 * SelectiveViewHolder finds its child views once. onBindViewHolder walks the goods list and binds
 * index 0 to the left half and index 1 to the right. Taps on each image go to the shared listener
 * with that product's link and a fixed tag.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import lib.core.util.EmptyUtils;

public class SelectiveOneModule extends BaseHomeModule {

    public static SelectiveOneModule create(Context context, HomeModule module, OnModuleClickListener listener) {
        return new SelectiveOneModule(context, module, listener);
    }

    private SelectiveOneModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_selective_one, parent);
        return new SelectiveViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        if (baseViewHolder != null && baseViewHolder instanceof SelectiveViewHolder) {
            SelectiveViewHolder viewHolder = (SelectiveViewHolder) baseViewHolder;

            // When the goods list is empty, nothing is bound and both halves keep their current
            // content.
            if (!EmptyUtils.isEmptyList(module.goodsList)) {
                int size = module.goodsList.size();

                // The loop visits every product, but the switch handles only indexes 0 and 1. A
                // one-item list fills only the left half, and entries from index 2 onward are
                // skipped.
                for (int i = 0; i < size; i++) {
                    HomeGoods pic = module.goodsList.get(i);
                    switch (i) {
                        case 0:
                            loadImage(viewHolder.leftImg, pic.imgUrl);
                            // Bold comes from the text paint's fake-bold flag rather than a bold
                            // typeface, and it is set again on every bind.
                            viewHolder.leftName.getPaint().setFakeBoldText(true);
                            viewHolder.leftName.setText(pic.title);
                            // The price line joins price and unit with a spaced slash, e.g. price
                            // 9.9 and unit 500g show as "9.9 / 500g".
                            viewHolder.leftPrice.setText(pic.price + " / " + pic.unit);
                            // Only the image gets the link; the name and price views get no click
                            // handler here.
                            listener.onLinkClick(viewHolder.leftImg, pic.linkUrl, "100067");

                            break;
                        case 1:
                            loadImage(viewHolder.rightImg, pic.imgUrl);
                            viewHolder.rightName.getPaint().setFakeBoldText(true);
                            viewHolder.rightName.setText(pic.title);
                            viewHolder.rightPrice.setText(pic.price + " / " + pic.unit);
                            listener.onLinkClick(viewHolder.rightImg, pic.linkUrl, "100067");

                            break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_SELECTIVE_1_1.getCode();
    }

    /**
     * Finds the left-half and right-half views and the divider once per holder, so binding does no
     * lookups.
     */
    private static class SelectiveViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView leftImg;
        TextView leftName;
        TextView leftPrice;
        View divider;

        SimpleDraweeView rightImg;
        TextView rightName;
        TextView rightPrice;

        public SelectiveViewHolder(View itemView) {
            super(itemView);

            leftImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_left_img);
            leftName = (TextView) itemView.findViewById(R.id.tv_left_name);
            leftPrice = (TextView) itemView.findViewById(R.id.tv_left_price);
            divider = itemView.findViewById(R.id.v_line);
            rightImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_right_img);
            rightName = (TextView) itemView.findViewById(R.id.tv_right_name);
            rightPrice = (TextView) itemView.findViewById(R.id.tv_right_price);
        }
    }
}
