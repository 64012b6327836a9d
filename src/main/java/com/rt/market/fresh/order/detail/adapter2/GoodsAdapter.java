/*
 * Renders one product row of an order detail: image, title with optional tags, price, spec, unit
 * price, quantity and a service note. The constructor fixes the goods and which of two top views
 * to show. onBindViewHolder fills GoodsHolder's views from the goods and makes a tap on the
 * image's container open the product detail screen. When the goods is empty, only the top views
 * are set.
 */
package com.rt.market.fresh.order.detail.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.order.bean.Goods;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 订单详情，商品信息
 * */
public class GoodsAdapter extends BaseDetailAdapter {
    /**
     * Selects topDefView, while TYPE_FULL selects topFullView; any other viewType value hides both
     * top views.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FULL = 1;

    private int viewType;

    private Goods goods;

    public GoodsAdapter(Context context, Goods goods, int viewType) {
        super(context);
        this.viewType = viewType;

        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_order_detail_mer, parent, false);
        GoodsHolder holder = new GoodsHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        GoodsHolder holder = (GoodsHolder) hold;
        holder.topDefView.setVisibility(viewType == TYPE_DEFAULT ? View.VISIBLE : View.GONE);
        holder.topFullView.setVisibility(viewType == TYPE_FULL ? View.VISIBLE : View.GONE);

        if (!EmptyUtils.isEmpty(goods)) {
            holder.imageView.setImageURI(goods.img);
            ((View) holder.imageView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, GoodsAdapter.class);
                    // The adapter's context must be an Activity, or this cast throws
                    // ClassCastException on click; the listener sits on the image's parent, so the
                    // whole image container is clickable.
                    DetailActivity.start((Activity) context, goods.goodId);
                }
            });

            ArrayList<MTag> labels = goods.labels;
            // Without labels the plain title is set; with labels, TagRenderer draws the tags
            // together with the title into the same TextView.
            if (EmptyUtils.isEmpty(labels)) {
                holder.titleView.setText(goods.title);
            } else {
                TagRenderer.render(context, holder.titleView, labels, goods.title, true);
            }

            holder.priceView.setText(goods.price);
            holder.specView.setText(goods.norms);
            holder.unitPriceView.setText(goods.unitPrice);

            // 单价标签后距离
            if (EmptyUtils.isEmpty(goods.unitPrice)) {
                // No unit price means no gap before the quantity; otherwise the quantity starts 16
                // dp, converted to pixels, to the right of the unit price label.
                holder.countView.setPadding(0, 0, 0, 0);
            } else {
                holder.countView.setPadding(ConvertUtil.getInstance().dpToPx(context, 16), 0, 0, 0);
            }

            holder.countView.setText(goods.amount);
            // The service notice view is hidden when the notice is empty, and shown with its text
            // otherwise.
            if (EmptyUtils.isEmpty(goods.serviceNotice)) {
                holder.processView.setVisibility(View.GONE);
            } else {
                holder.processView.setVisibility(View.VISIBLE);
                holder.processView.setText(goods.serviceNotice);
            }
        }
    }

    @Override
    public int getItemType() {
        // Row type 2 among the order-detail adapters.
        return 2;
    }

    class GoodsHolder extends RecyclerView.ViewHolder {
        View topDefView;
        View topFullView;
        SimpleDraweeView imageView;
        TextView titleView;
        TextView specView;
        TextView priceView;
        TextView unitPriceView;
        TextView countView;
        TextView processView;

        public GoodsHolder(View itemView) {
            super(itemView);
            topDefView = itemView.findViewById(R.id.v_odm_top_def);
            topFullView = itemView.findViewById(R.id.v_odm_top_full);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_odm_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_odm_title);
            specView = (TextView) itemView.findViewById(R.id.tv_odm_specification);

            priceView = (TextView) itemView.findViewById(R.id.tv_odm_price);
            unitPriceView = (TextView) itemView.findViewById(R.id.tv_odm_unit_price);
            countView = (TextView) itemView.findViewById(R.id.tv_odm_count);

            processView = (TextView) itemView.findViewById(R.id.tv_odm_process);
        }
    }
}
