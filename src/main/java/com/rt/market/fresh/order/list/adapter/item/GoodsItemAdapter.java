/*
 * Row for one goods line inside an order. The top separator is one of three views chosen by
 * topMode, which OrderListAdapter derives from the line's position and whether it is the freight
 * line. Tab type 4, stored here as orderType, shows only the requested quantity, while other tabs
 * show unit price and count. Tapping the row reports the order id through onNotice.
 */
package com.rt.market.fresh.order.list.adapter.item;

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
import com.rt.market.fresh.order.action.OrderCancelListener;
import com.rt.market.fresh.order.bean.Goods;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

/**
 * 订单内商品项
 *
 */
public class GoodsItemAdapter extends BaseOrderItem {
    /**
     * Top-separator modes: TOP_FULL for the first line of an order, TOP_FREIGHT for the freight
     * line, TOP_DEFAULT for the rest.
     */
    public static final int TOP_DEFAULT = 0;
    public static final int TOP_FULL = 1;
    public static final int TOP_FREIGHT = 2;

    private OrderCancelListener listener;
    private int topMode;
    /**
     * Holds the list's tabType; 4 selects the refund display.
     */
    private int orderType;
    private String orderId;
    private com.rt.market.fresh.order.bean.Goods goods;

    public GoodsItemAdapter(Context context, Goods goods, String orderId, int topMode, int orderType, OrderCancelListener listener) {
        super(context);

        this.listener = listener;
        this.goods = goods;
        this.orderId = orderId;
        this.topMode = topMode;
        this.orderType = orderType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_content, parent, false);
        return new GoodsViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;

        // Exactly one separator is visible for the three known modes; any other value hides all
        // three.
        viewHolder.topDefView.setVisibility(topMode == TOP_DEFAULT ? View.VISIBLE : View.GONE);
        viewHolder.topFullView.setVisibility(topMode == TOP_FULL ? View.VISIBLE : View.GONE);
        viewHolder.topFreightView.setVisibility(topMode == TOP_FREIGHT ? View.VISIBLE : View.GONE);

        String img = goods.img;
        viewHolder.imageView.setImageURI(img);

        ArrayList<MTag> labels = goods.labels;
        // Without labels the title is set as plain text. Otherwise TagRenderer draws the tags
        // together with the title.
        if (EmptyUtils.isEmpty(labels)) {
            viewHolder.titleView.setText(goods.title);
        } else {
            TagRenderer.render(context, viewHolder.titleView, labels, goods.title, true);
        }

        viewHolder.specificationView.setText(goods.norms);

        //退款列表只显示申请数量
        if (orderType == 4) {
            viewHolder.refundCountView.setVisibility(View.VISIBLE);
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.unitPriceView.setVisibility(View.GONE);
            viewHolder.refundCountView.setText(goods.amount);

        } else {
            viewHolder.refundCountView.setVisibility(View.GONE);
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.unitPriceView.setVisibility(View.VISIBLE);
            viewHolder.unitPriceView.setText(goods.price);
            viewHolder.countView.setText(goods.amount);
        }

        // An empty service notice hides the progress line.
        if (EmptyUtils.isEmpty(goods.serviceNotice)) {
            viewHolder.processView.setVisibility(View.GONE);
        } else {
            viewHolder.processView.setText(goods.serviceNotice);
            viewHolder.processView.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GoodsItemAdapter.class);
                //点击告知
                if (listener != null) {
                    // The listener may be null here, and a null listener makes the tap do nothing.
                    listener.onNotice(orderId);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        return BaseOrderItem.TYPE_GOODS;
    }

    public String getOrderId() {
        return orderId;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        View topDefView;//默认形式的上边界
        View topFullView;//特殊形式的上边界
        View topFreightView;//运费行的上边界

        SimpleDraweeView imageView;

        TextView titleView;//商品名称
        TextView specificationView;//商品规格
        TextView unitPriceView;//单价
        TextView countView;//数量

        TextView refundCountView;//退换货申请中数量
        TextView processView;//服务进度

        public GoodsViewHolder(View view) {
            super(view);

            this.topDefView = view.findViewById(R.id.v_olc_top_def);
            this.topFullView = view.findViewById(R.id.v_olc_top_full);
            this.topFreightView = view.findViewById(R.id.v_olc_top_freight);
            this.imageView = (SimpleDraweeView) view.findViewById(R.id.iv_iom_img);
            this.titleView = (TextView) view.findViewById(R.id.tv_iom_title);
            this.specificationView = (TextView) view.findViewById(R.id.tv_iom_specification);
            this.unitPriceView = (TextView) view.findViewById(R.id.tv_iom_unit_price);
            this.countView = (TextView) view.findViewById(R.id.tv_iom_count);
            this.refundCountView = (TextView) view.findViewById(R.id.tv_iom_count_for_refund);
            this.processView = (TextView) view.findViewById(R.id.tv_iom_process);
        }
    }
}
