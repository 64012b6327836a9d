/*
 * Renders one goods entry of the refund screen as a single list row inflated from
 * adapter_refunding_mer. The mode passed at construction chooses the row's header variant.
 * onCreateViewHolder builds a GoodsViewHolder that looks up its views once, and onBindViewHolder
 * fills them from the held Goods each time the row is bound.
 */
package com.rt.market.fresh.order.refund.adapter;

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
import com.rt.market.fresh.order.bean.Goods;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

/**
 * 申请退货退款--商品 适配器
 */
public class GoodsAdapter extends RefundBaseAdapter {
    /**
     * Mode values that choose which header strip the row shows; they are separate from
     * RefundPresenter's TYPE_ order flags.
     */
    public final static int TYPE_GOODS_ITEM = 0;
    public final static int TYPE_SUMMARY_ITEM = 1;

    private int mode;
    private Goods goods;

    public GoodsAdapter(Context context, Goods goods, int mode) {
        super(context);
        this.mode = mode;
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_refunding_mer, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GoodsViewHolder holder = (GoodsViewHolder) viewHolder;
        // The two header views are toggled independently. TYPE_GOODS_ITEM shows only topDefView,
        // TYPE_SUMMARY_ITEM shows only topFullView, and any other mode hides both.
        holder.topDefView.setVisibility(mode == TYPE_GOODS_ITEM ? View.VISIBLE : View.GONE);
        holder.topFullView.setVisibility(mode == TYPE_SUMMARY_ITEM ? View.VISIBLE : View.GONE);
        holder.imageView.setImageURI(goods.img);
        ArrayList<MTag> labels = goods.labels;
        // Without labels the title is set as plain text. Otherwise TagRenderer draws the tags
        // together with the title into the same TextView.
        if (EmptyUtils.isEmpty(labels)) {
            holder.titleView.setText(goods.title);
        } else {
            TagRenderer.render(context, holder.titleView, labels, goods.title, true);
        }
        holder.specificationView.setText(goods.norms);
        holder.priceView.setText(goods.price);
        holder.countView.setText(goods.amount);
        // An empty service notice collapses the notice view with GONE so it takes no space.
        // Otherwise the text is set and the view is made visible again, because a reused holder
        // may have been hidden by an earlier bind.
        if (EmptyUtils.isEmpty(goods.serviceNotice))
            holder.processView.setVisibility(View.GONE);
        else {
            holder.processView.setText(goods.serviceNotice);
            holder.processView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemType() {
        // Row type constant 3, distinct from the 1 returned by ReasonAdapter and the 2 returned by
        // ReasonInfoAdapter.
        return 3;
    }

    /**
     * Caches the view lookups for one inflated row, so binding makes no findViewById calls.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        View topDefView;
        View topFullView;
        SimpleDraweeView imageView;
        TextView titleView;
        TextView specificationView;
        TextView priceView;
        TextView countView;
        TextView processView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            topDefView = itemView.findViewById(R.id.v_rm_top_def);
            topFullView = itemView.findViewById(R.id.ll_rm_top_full);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_iom_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_iom_title);
            specificationView = (TextView) itemView.findViewById(R.id.tv_iom_specification);
            priceView = (TextView) itemView.findViewById(R.id.tv_iom_unit_price);
            countView = (TextView) itemView.findViewById(R.id.tv_iom_count);
            processView = (TextView) itemView.findViewById(R.id.tv_iom_process);
        }
    }
}
