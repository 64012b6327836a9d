package com.rt.market.fresh.center.adapter.comment;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.activity.CommentEditActivity;
import com.rt.market.fresh.center.callback.LoadMoreCallback;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价订单列表：每个订单显示商品图与"评价"按钮，滑到底部时加载下一页
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.OrderHolder> {

    private Context context;
    private LoadMoreCallback callback;
    private List<Order> orders = new ArrayList<>();

    public CommentListAdapter(Context context, LoadMoreCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @param pageIndex 页码，第一页时替换原有订单
     */
    public void setOrders(List<Order> list, int pageIndex, int from) {
        if (pageIndex == 1) {
            orders.clear();
        }
        if (list != null) {
            orders.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        final Order order = orders.get(position);
        holder.orderIdView.setText(order.orderId);
        holder.goodsLayout.removeAllViews();
        if (order.goods != null) {
            for (Goods goods : order.goods) {
                SimpleDraweeView image = (SimpleDraweeView) LayoutInflater.from(context)
                        .inflate(R.layout.item_comment_order_good, holder.goodsLayout, false);
                image.setImageURI(goods.img == null ? null : Uri.parse(goods.img));
                holder.goodsLayout.addView(image);
            }
        }
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentEditActivity.start(context, order.orderId);
            }
        });
        if (position == orders.size() - 1 && callback.hasMore()) {
            callback.loadMore();
        }
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        TextView orderIdView;
        LinearLayout goodsLayout;
        TextView commentButton;

        OrderHolder(View itemView) {
            super(itemView);
            orderIdView = (TextView) itemView.findViewById(R.id.tv_comment_order_id);
            goodsLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_order_goods);
            commentButton = (TextView) itemView.findViewById(R.id.tv_comment_order_btn);
        }
    }
}
