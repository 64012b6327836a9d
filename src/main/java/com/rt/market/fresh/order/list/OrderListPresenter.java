/*
 * Turns a page of orders into the rows of an order list screen. Each order gets a header row and,
 * when it has a package list, a package row. It also gets a footer row when its first package is
 * waiting for payment or has operations. A load-more row closes each non-empty page. Before any
 * rows are built, orders whose first package is not waiting for payment are split into one order
 * per package. Replacing clears all rows first, while appending only drops the previous page's
 * trailing load-more row.
 */
package com.rt.market.fresh.order.list;

import android.content.Context;

import com.rt.market.fresh.order.action.PaymentListener;
import com.rt.market.fresh.order.adapter.delivery.EmptyOrderAdapter;
import com.rt.market.fresh.order.adapter.delivery.LoadMoreAdapter;
import com.rt.market.fresh.order.adapter.delivery.OrderFooterAdapter;
import com.rt.market.fresh.order.adapter.delivery.OrderHeaderAdapter;
import com.rt.market.fresh.order.adapter.delivery.PackageListAdapter;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNOrder;
import com.rt.market.fresh.order.bean.FNOrderList;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

public class OrderListPresenter extends BasePresenter {

    /**
     * Handed to the header, package and load-more rows; this class never calls it itself.
     */
    private PaymentListener callback;

    public OrderListPresenter(Context context, PaymentListener callback) {
        super(context);
        this.callback = callback;
    }

    public void showEmpty() {
        itemManager.clear();
        itemManager.add(new EmptyOrderAdapter(context));
        notifyDataChanged();
    }

    public void replaceOrders(FNOrderList orderList, boolean end) {
        fillOrders(orderList, end, true);
    }

    public void appendOrders(FNOrderList orderList, boolean end) {
        fillOrders(orderList, end, false);
    }

    /**
     * A null list returns without notifying, even after rows were cleared. An empty list notifies
     * with no new rows and no load-more row.
     */
    public void fillOrders(FNOrderList orderList, boolean end, boolean clearAll) {

        if (clearAll) {
            itemManager.clear();
        } else if (!itemManager.isEmpty() && itemManager.getLast() instanceof LoadMoreAdapter) {
            itemManager.removeLast();// drop the load-more row of the previous page
        }

        FNOrderList splitOrderList = splitPackages(orderList);
        if (splitOrderList != null) {
            if (EmptyUtils.isEmpty(splitOrderList.orderList)) {
                notifyDataChanged();
            } else {
                FNOrder orderItem;
                for (int i = 0; i < splitOrderList.orderList.size(); i++) {
                    orderItem = splitOrderList.orderList.get(i);
                    itemManager.add(new OrderHeaderAdapter(context, orderItem, callback));
                    if (orderItem.dsList != null) {
                        itemManager.add(new PackageListAdapter(context, orderItem, orderItem.orderId, orderItem.dsList, callback));
                        // Only the first package decides whether a footer is added; after
                        // splitting, any order not waiting for payment holds exactly one package.
                        if (orderItem.dsList.size() > 0 && orderItem.dsList.get(0) != null) {
                            FNDsList packageItem = orderItem.dsList.get(0);
                            if (packageItem.status == FNDsList.PackageStatus.WAITING_FOR_PAY.getVal()) {
                                itemManager.add(new OrderFooterAdapter(context, orderItem, splitOrderList.orderOperateTip));
                            } else if(!EmptyUtils.isEmpty(packageItem.operationList)){
                                itemManager.add(new OrderFooterAdapter(context, orderItem, splitOrderList.orderOperateTip));
                            }
                        }
                    }
                }
                // Added once per non-empty page, after all its orders, so the next append finds it
                // last and removes it.
                itemManager.add(new LoadMoreAdapter(context, end, callback));
                notifyDataChanged();
            }
        }
    }

    // Orders that are not waiting for payment are split into one order per package
    public FNOrderList splitPackages(FNOrderList srcOrderList) {
        if (srcOrderList == null) {
            return null;
        }

        ArrayList<FNOrder> orderList = new ArrayList<FNOrder>();

        // An empty or null inner list is returned as it came in, without being replaced.
        if (EmptyUtils.isEmpty(srcOrderList.orderList)) {
            return srcOrderList;
        }

        for (FNOrder item : srcOrderList.orderList) {
            if (item != null) {
                // Orders with no packages, a null first package or a first package waiting for
                // payment pass through whole. An order whose first package is in another state,
                // with packages A and B, becomes two copies holding [A] and [B]. Null orders are
                // dropped.
                if (EmptyUtils.isEmpty(item.dsList) || item.dsList.get(0) == null || item.dsList.get(0).status == FNDsList.PackageStatus.WAITING_FOR_PAY.getVal()) {
                    orderList.add(item);
                } else {
                    for (FNDsList ds : item.dsList) {
                        FNOrder order = new FNOrder();
                        order.copyOrderWithoutDsList(item);
                        ArrayList<FNDsList> dsList = new ArrayList<FNDsList>();
                        dsList.add(ds);
                        order.dsList = dsList;
                        orderList.add(order);
                    }
                }
            }
        }
        // The caller's object is changed in place and returned, so it keeps the split list
        // afterwards.
        srcOrderList.orderList = orderList;
        return srcOrderList;
    }
}
