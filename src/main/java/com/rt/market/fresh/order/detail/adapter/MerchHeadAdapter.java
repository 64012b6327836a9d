/*
 * Binds the header row above a fixed-combination or combo group: a title, a label chosen by the
 * type code, and a top divider when there is more than one product block. Type, main bean and
 * block count come from the constructor, and binding only reads them. The label and title depend
 * on the main bean, but the divider is handled even when that bean is null.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FNMerchandiseMain;
import lib.core.util.EmptyUtils;

/**
 * 组合商品、固定搭配头部
 */
public class MerchHeadAdapter extends OrderDetailBaseAdapter {

    /**
     * Accepted values for type. With any other value the label is hidden, and when the tag name is
     * empty the title is left as it was.
     */
    public static final int TYPE_FIXED = 1;
    public static final int TYPE_COMBO = 2;

    private FNMerchandiseMain merchMain;
    private int merchInfoCount;
    private int type;  // 1:固定搭配 ; 2:组合 ; 0:其他

    public MerchHeadAdapter(Context context, FNMerchandiseMain merchMain, int merchInfoCount, int type) {
        super(context);
        this.type = type;
        this.merchMain = merchMain;
        this.merchInfoCount = merchInfoCount;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_fn_order_detail_fixed_collocation_head,
                parent, false);
        return new HeadHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        HeadHolder itemHolder = (HeadHolder) holder;

        if (merchMain != null) {

            // Only combo shows the label, filled with sm_name although the view is named price.
            // Fixed and other types make it INVISIBLE, which keeps its space in the layout, unlike
            // GONE.
            if (type == TYPE_FIXED) {
                itemHolder.priceView.setVisibility(View.INVISIBLE);
            } else if (type == TYPE_COMBO) {
                itemHolder.priceView.setText(merchMain.sm_name);
                itemHolder.priceView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.priceView.setVisibility(View.INVISIBLE);
            }

            // A non-empty tag name replaces the default title string for every type.
            if (EmptyUtils.isEmpty(merchMain.tags_name)) {
                if (type == TYPE_FIXED) {
                    itemHolder.titleView.setText(context.getString(R.string.my_order_detail_fn_merch_type_fixed_collocation));
                } else if (type == TYPE_COMBO) {
                    itemHolder.titleView.setText(context.getString(R.string.my_order_detail_fn_merch_type_combo));
                }
            } else {
                itemHolder.titleView.setText(merchMain.tags_name);
            }
        }

        // The divider is made visible only when merchInfoCount exceeds one. For example, 2 blocks
        // show it, while 1 leaves the layout's own visibility.
        if (merchInfoCount > 1) {
            itemHolder.topLine.setVisibility(View.VISIBLE);
        }
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        View topLine;
        TextView priceView;

        TextView titleView;

        public HeadHolder(View itemView) {
            super(itemView);

            this.topLine = itemView.findViewById(R.id.mer_top_line);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.priceView = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
