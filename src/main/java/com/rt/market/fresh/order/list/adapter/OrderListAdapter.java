/*
 * Turns a list of orders into rows for a recycler list. Each order becomes a group keyed by its
 * orderId. The group holds a header, one goods row per goods entry, and a footer. One loading row
 * sits after all groups. loadOrders replaces every row, while appendOrders first drops the
 * trailing loading row and then adds new groups before a fresh one. Because rows are grouped by
 * orderId, refreshItemStatus and removeOrder can reach one order's rows by id. showEmptyView swaps
 * everything for a single empty row. Every change ends with notifyDataChanged, and
 * listener.onToggle reports whether the empty view is showing.
 */
package com.rt.market.fresh.order.list.adapter;

import android.content.Context;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.OrderCancelListener;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.Order;
import com.rt.market.fresh.order.bean.StatusInfo;
import com.rt.market.fresh.order.list.adapter.item.BaseOrderItem;
import com.rt.market.fresh.order.list.adapter.item.EmptyItemAdapter;
import com.rt.market.fresh.order.list.adapter.item.FooterItemAdapter;
import com.rt.market.fresh.order.list.adapter.item.GoodsItemAdapter;
import com.rt.market.fresh.order.list.adapter.item.HeaderItemAdapter;
import com.rt.market.fresh.order.list.adapter.item.LoadingItemAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.core.adapter.RecyclerItem;
import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

/**
 * 订单列表Adapter
 *
 */
public class OrderListAdapter extends BasePresenter {
    /**
     * Preference key and the value stored under it once the user closes the tip. HeaderItemAdapter
     * and EmptyItemAdapter both compare the stored string with HIDE_VALUE to decide whether the
     * tip shows.
     */
    public static final String TIP_KEY = "order_list_tip";
    public static final String HIDE_VALUE = "hide";
    /**
     * Passed to every row. In the rows' own code, the value 4 switches texts, visibility and
     * tracking to the refund variant.
     */
    private int tabType;
    private OrderCancelListener listener;

    public OrderListAdapter(Context context, int categoryType, OrderCancelListener orderListener) {
        super(context);
        tabType = categoryType;
        listener = orderListener;
    }

    /**
     * 初始化订单数据
     */
    public void loadOrders(ArrayList<Order> orders, boolean complete) {
        // clear=true wipes all rows and lets the first order's header show the tip.
        fillOrders(orders, complete, true);
    }

    /**
     * 追加订单
     */
    public void appendOrders(ArrayList<Order> orders, boolean complete) {
        // clear=false removes the trailing loading row first, so the new groups follow the
        // existing ones.
        fillOrders(orders, complete, false);
    }

    /**
     * 刷新订单状态
     */
    public void refreshItemStatus(ArrayList<Order> orders) {
        // Only the header status and the footer's order are replaced; goods rows keep their old
        // data. Orders with no group on screen are skipped, and a single notifyDataChanged at the
        // end redraws everything.
        for (Order order : orders) {
            if (EmptyUtils.isEmpty(order)) {
                continue;
            }

            // Rows were added with addToGroup under the same orderId, so this returns that order's
            // header, goods and footer rows.
            List<RecyclerItem> items = itemManager.getGroup(order.orderId);
            if (EmptyUtils.isEmpty(items)) {
                continue;
            }

            for (RecyclerItem item : items) {
                if (item.getItemType() == BaseOrderItem.TYPE_HEADER) {
                    HeaderItemAdapter adapter = (HeaderItemAdapter) item;
                    adapter.setStatusInfo(order.statusInfo);
                }

                if (item.getItemType() == BaseOrderItem.TYPE_FOOTER) {
                    FooterItemAdapter adapter = (FooterItemAdapter) item;
                    adapter.setOrder(order);
                }
            }
        }

        notifyDataChanged();
    }

    /**
     * 移除指定订单
     */
    public void removeOrder(String orderId) {
        // Nothing is removed while the list is empty.
        if (itemManager.getCount() > 0) {
            itemManager.removeGroup(orderId);
            // A count of one or less after removal is treated as "no orders left", so the empty
            // row replaces whatever is left, including the loading row.
            if (itemManager.getCount() <= 1) {
                showEmptyView();
            } else {
                notifyDataChanged();
            }
        }
    }

    /**
     * 隐藏首个条目的提示
     */
    public void hideLeadingItem() {
        // Acts on the first row only, through views that row captured when it was last bound. An
        // empty row hides its tip, and a header swaps its tip for the delivery view; any other
        // type is ignored.
        if (itemManager.getCount() > 0) {
            RecyclerItem item = itemManager.getItem(0);
            switch (item.getItemType()) {
                case BaseOrderItem.TYPE_EMPTY:
                    EmptyItemAdapter emptyItem = (EmptyItemAdapter) item;
                    emptyItem.hideTip();
                    break;

                case BaseOrderItem.TYPE_HEADER:
                    HeaderItemAdapter headerItem = (HeaderItemAdapter) item;
                    headerItem.showDeliverOnly();
                    break;
            }
        }
    }

    private void fillOrders(ArrayList<Order> orders, boolean complete, boolean clear) {
        if (clear) {
            // removeLast drops the loading row added by the previous fill, so exactly one loading
            // row stays at the end.
            itemManager.clear();
        } else {
            itemManager.removeLast();
        }

        // With no orders, no new loading row is added. A full load then leaves the list empty, and
        // an append leaves it without its loading row.
        if (EmptyUtils.isEmpty(orders)) {
            notifyDataChanged();
            return;
        }

        // Only a full load that has data tells the listener the list is not empty.
        if (listener != null && clear) {
            listener.onToggle(false);
        }

        //添加数据
        for (Order order : orders) {
            if (EmptyUtils.isEmpty(order)) {
                continue;
            }

            addHeader(order.orderId, order.statusInfo, clear);

            ArrayList<Goods> goodsItems = order.goods;
            if (!EmptyUtils.isEmpty(goodsItems)) {
                int size = goodsItems.size();
                for (int i = 0; i < size; i++) {
                    Goods goods = goodsItems.get(i);

                    // The first goods row gets TOP_FULL. Later rows get TOP_FREIGHT when the title
                    // equals the localized freight string, and TOP_DEFAULT otherwise. For example,
                    // titles [apple, freight, pear] give FULL, FREIGHT, DEFAULT.
                    if (i == 0) {
                        addGoodsItem(goods, order.orderId, GoodsItemAdapter.TOP_FULL);
                    }

                    if (i > 0) {
                        if (context.getString(R.string.order_list_freight).equals(goods.title)) {
                            addGoodsItem(goods, order.orderId, GoodsItemAdapter.TOP_FREIGHT);
                        } else {
                            addGoodsItem(goods, order.orderId, GoodsItemAdapter.TOP_DEFAULT);
                        }
                    }
                }
            }

            // Added even when the order has no goods, so every group has at least a header and a
            // footer.
            addFooter(order);
            clear = false;
        }

        //添加加载条目
        addLoading(complete);

        notifyDataChanged();
    }

    /**
     * 重置加载中条目
     */
    public void resetLoading() {
        // Assumes the last row is the loading row and replaces it with a completed one.
        itemManager.removeLast();
        addLoading(true);
        notifyDataChanged();
    }

    /**
     * 显示空布局
     */
    public void showEmptyView() {
        // Clears the loading row too, so the empty row is the only row left.
        itemManager.clear();
        addEmptyItem(tabType);

        if (listener != null) {
            listener.onToggle(true);
        }

        notifyDataChanged();
    }

    /**
     * Header, goods and footer rows all use orderId as their group key, which is what removeGroup
     * and getGroup rely on.
     */
    private void addHeader(String orderId, StatusInfo statusInfo, boolean showTip) {
        HeaderItemAdapter headerItem = new HeaderItemAdapter(context, orderId, statusInfo, tabType, showTip, listener);
        itemManager.addToGroup(orderId, headerItem);
    }

    private void addGoodsItem(Goods goods, String orderId, int topMode) {
        GoodsItemAdapter goodsItem = new GoodsItemAdapter(context, goods, orderId, topMode, tabType, listener);
        itemManager.addToGroup(orderId, goodsItem);
    }

    private void addFooter(Order order) {
        FooterItemAdapter footerItem = new FooterItemAdapter(context, order, tabType, listener);
        itemManager.addToGroup(order.orderId, footerItem);
    }

    /**
     * Loading and empty rows are added ungrouped, so removeGroup never touches them.
     */
    private void addLoading(boolean complete) {
        LoadingItemAdapter loadingItem = new LoadingItemAdapter(context, complete, listener);
        itemManager.addItem(loadingItem);
    }

    private void addEmptyItem(int tabType) {
        EmptyItemAdapter emptyItemAdapter = new EmptyItemAdapter(context, tabType);
        itemManager.addItem(emptyItemAdapter);
    }
}
