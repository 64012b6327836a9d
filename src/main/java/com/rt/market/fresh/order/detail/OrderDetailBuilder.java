/*
 * Builds the flat list of row adapters for an order detail screen inside the itemManager inherited
 * from BasePresenter. buildItems clears the list and adds a header. For each package it then adds
 * a head, an optional comment, delivery progress, state rows, merchandise rows grouped by product
 * kind, return info and an operation bar, and finally adds a footer and notifies once. While
 * building, it records where each package's head row sits so getDsIndex can turn a package number
 * into a list position. When the order can still be paid, a countdown task from TaskScheduler is
 * shared with the header adapter, and release stops it.
 */
package com.rt.market.fresh.order.detail;

import android.content.Context;

import com.rt.market.fresh.order.action.OrderActionListener;
import com.rt.market.fresh.order.activity.FNOrderDetailActivity;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNMerchandiseDetail;
import com.rt.market.fresh.order.bean.FNMerchandiseMain;
import com.rt.market.fresh.order.bean.FNOrderDetail;
import com.rt.market.fresh.order.bean.FNOrderWarranty;
import com.rt.market.fresh.order.bean.FNShipDetail;
import com.rt.market.fresh.order.bean.FNShopcartItem;
import com.rt.market.fresh.order.detail.adapter.DeliveryProgressAdapter;
import com.rt.market.fresh.order.detail.adapter.FixedCollocationAdapter;
import com.rt.market.fresh.order.detail.adapter.MerchHeadAdapter;
import com.rt.market.fresh.order.detail.adapter.MerchInfoAdapter;
import com.rt.market.fresh.order.detail.adapter.MerchInfoAdapter2;
import com.rt.market.fresh.order.detail.adapter.MerchMoreAdapter;
import com.rt.market.fresh.order.detail.adapter.MerchScoreInfoAdapter;
import com.rt.market.fresh.order.detail.adapter.MerchSpecAdapter;
import com.rt.market.fresh.order.detail.adapter.MerchWarrantyAdapter;
import com.rt.market.fresh.order.detail.adapter.OperationBarAdapter;
import com.rt.market.fresh.order.detail.adapter.OrderDetailCommentAdapter;
import com.rt.market.fresh.order.detail.adapter.OrderDetailFooterAdapter;
import com.rt.market.fresh.order.detail.adapter.OrderDetailHeaderAdapter;
import com.rt.market.fresh.order.detail.adapter.PackageHeadAdapter;
import com.rt.market.fresh.order.detail.adapter.PackageStateAdapter;
import com.rt.market.fresh.order.detail.adapter.ReturnInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;

/**
 * 订单详情构造器
 */
public class OrderDetailBuilder extends BasePresenter {

    /**
     * Countdown created only when the pay bar allows payment; handed to the header adapter and
     * paused and removed in release.
     */
    private TimedTask timer;

    /**
     * Passed only to the header adapter, which forwards order actions through it.
     */
    private OrderActionListener callback;

    public OrderDetailBuilder(Context context, OrderActionListener callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 包裹索引
     */
    private final Map<String, Integer> dsIndexMap = new HashMap<>();

    /**
     * Package number "1" always maps to row 0 without a map lookup, and unknown numbers also fall
     * back to 0. For example, if package 2's head was added when the list held 7 rows,
     * getDsIndex("2") returns 7, while an unmapped "9" returns 0.
     */
    public Integer getDsIndex(String dsNo) {
        Integer idx = "1".equals(dsNo) ? 0 : dsIndexMap.get(dsNo);
        return idx == null ? 0 : idx;
    }

    /**
     * 构造订单详情视图
     */
    public void buildItems(FNOrderDetail datas, String mobTel, FNOrderDetailActivity.OrderFlags flags, boolean isFromEm) {
        // Cleared before the null check so a rebuild never appends to old rows; the early returns
        // here and below skip the footer and the notifyDataChanged call.
        itemManager.clear();
        if (datas == null) return;
        if (datas.payBar != null && datas.payBar.can_pay == 1) {
            // The task is keyed by the header adapter's simple class name and runs for pay_limit.
            timer = TaskScheduler.getInstance().addTask(OrderDetailHeaderAdapter.class.getSimpleName(), datas.payBar.pay_limit);
        }

        // 添加顶部adapter
        itemManager.add(new OrderDetailHeaderAdapter(context, datas, flags, timer, callback));

        // 包裹
        List<FNDsList> dsList = datas.dsList;
        // With no packages the list holds only the header row.
        if (dsList == null || dsList.size() <= 0) return;
        int index;
        // 第一个包裹之后的包裹为 true
        boolean hasPreviousPackage = false;

        // The first package's description is passed to every package head, not each package's own.
        String package_desc = dsList.get(0).package_desc;
        for (FNDsList fnDs : dsList) {
            // Null packages add no rows and leave hasPreviousPackage unchanged.
            if (fnDs == null) continue;
            int ds_no = fnDs.ds_no;
            // The count is read before the head is added, so it is the head's position: with the
            // header at 0, the first package head maps to 1. Keys are the decimal string of ds_no.
            dsIndexMap.put(Integer.toString(ds_no), itemManager.getCount());
            itemManager.add(new PackageHeadAdapter(context, fnDs, package_desc, hasPreviousPackage));
            String customer_msg = fnDs.customer_msg;
            if (!EmptyUtils.isEmpty(customer_msg))
                itemManager.add(new OrderDetailCommentAdapter(context, customer_msg));
            List<FNShipDetail> shipList = fnDs.shipList;
            if (!EmptyUtils.isEmpty(shipList))
                itemManager.add(new DeliveryProgressAdapter(context, shipList));
            if (!EmptyUtils.isEmpty(fnDs.new_ship_msg))
                itemManager.add(new PackageStateAdapter(context, datas.orderId, fnDs));

            ArrayList<FNShopcartItem> mList = fnDs.mList;
            if (mList != null && mList.size() > 0) {
                // index restarts per package and numbers merchandise groups across all items in
                // it. Each non-empty category bumps it even if its rows are later dropped for zero
                // quantity. For example, item A with productMain and multiple gets 1 and 2, then
                // item B with productCombo gets 3.
                index = 0;
                for (FNShopcartItem item : mList) {
                    // Items without a main record are skipped without consuming an index.
                    if (item == null || item.main == null) continue;
                    FNMerchandiseMain main = item.main;
                    ArrayList<FNMerchandiseDetail> group = item.fixed_collocation; // 固定搭配
                    ArrayList<FNMerchandiseDetail> package_product = item.productCombo; // 礼包
                    ArrayList<FNMerchandiseDetail> main_product = item.productMain; // 单商品
                    ArrayList<FNMerchandiseDetail> multi_product = item.multiple; // 多商品
                    ArrayList<FNMerchandiseDetail> combination = item.free_collocation; // 单品搭配
                    ArrayList<FNMerchandiseDetail> accessory = item.suggested; // 推荐配件
                    ArrayList<FNMerchandiseDetail> gift = item.gift; // 赠品
                    ArrayList<FNMerchandiseDetail> service = item.accessories; // 延保、配件、套餐

                    // Only the first productMain entry is shown.
                    if (main_product != null && main_product.size() > 0) {
                        ++index;
                        FNMerchandiseDetail detail = main_product.get(0);
                        FNOrderWarranty yanBao = detail.yanBao; // 延保
                        // Warranty products go to addSingleItem, which shows neither gifts nor
                        // services.
                        if (yanBao != null && yanBao.isYanBao == 1)
                            addSingleItem(main, detail, index);
                        else
                            addMainItem(main, detail, gift, service, index);
                    }
                    if (package_product != null && package_product.size() > 0) {
                        ++index;
                        addPackageGroup(main, package_product, gift, service, index);
                    }
                    if (multi_product != null && multi_product.size() > 0) {
                        ++index;
                        addMultipleItems(main, multi_product, gift, service, index);
                    }
                    if (combination != null && combination.size() > 0) {
                        ++index;
                        addFreeCollocation(main, combination, index);
                    }
                    if (group != null && group.size() > 0) {
                        ++index;
                        addGroupItems(main, group, index);
                    }
                    if (accessory != null && accessory.size() > 0) {
                        ++index;
                        addSuggestedItems(main, accessory, index);
                    }
                }
            }
            // Tells the operation bar whether a return info row precedes it.
            boolean isReturnDetail = false;
            if (1 == fnDs.isReturnDetail) { // 退货明细
                isReturnDetail = true;
                itemManager.add(new ReturnInfoAdapter(context, mobTel));
            }
            if (!EmptyUtils.isEmpty(fnDs.operationList)) {
                itemManager.add(new OperationBarAdapter(context, isReturnDetail, fnDs, datas.orderId, mobTel));
            }
            // Set after each non-null package so every later head is told a package came before
            // it.
            hasPreviousPackage = true;
        }

        // 底部显示
        itemManager.add(new OrderDetailFooterAdapter(context, datas, flags, isFromEm));

        // A single notification after all rows are in place.
        notifyDataChanged();
    }

    /**
     * 固定搭配
     */
    private void addGroupItems(FNMerchandiseMain main, ArrayList<FNMerchandiseDetail> group, int index) {
        // The type-1 head is added even when no element has a positive quantity.
        itemManager.add(new MerchHeadAdapter(context, main, index, 1));
        for (FNMerchandiseDetail ele : group) {
            if (ele.qty > 0)
                itemManager.add(new FixedCollocationAdapter(context, main, ele));
        }
    }

    /**
     * 套餐商品
     */
    private void addPackageGroup(FNMerchandiseMain main, ArrayList<FNMerchandiseDetail> package_product,
                                 ArrayList<FNMerchandiseDetail> gift, ArrayList<FNMerchandiseDetail> service, int index) {
        // Only the first combo element's quantity decides whether anything is shown. After that,
        // every combo, service and gift picture is added in that order, without checking
        // quantities.
        if (package_product.get(0).qty > 0) {
            itemManager.add(new MerchHeadAdapter(context, main, index, 2));
            addPictures(main.picUrlBase, package_product);
            addPictures(main.picUrlBase, service);
            addPictures(main.picUrlBase, gift);
        }
    }

    /**
     * 单商品
     */
    private void addMainItem(FNMerchandiseMain main, FNMerchandiseDetail detail, ArrayList<FNMerchandiseDetail> gift, ArrayList<FNMerchandiseDetail> service, int index) {
        // A zero or negative quantity drops the row along with its service and gift pictures.
        if (detail.qty > 0) {
            itemManager.add(new MerchScoreInfoAdapter(context, main, detail, false, index));
            addPictures(main.picUrlBase, service);
            addPictures(main.picUrlBase, gift);
        }
    }

    /**
     * 延保类商品
     */
    private void addSingleItem(FNMerchandiseMain main, FNMerchandiseDetail detail, int index) {
        if (detail.qty > 0) itemManager.add(new MerchWarrantyAdapter(context, main, detail, index));
    }

    /**
     * 多商品
     */
    private void addMultipleItems(FNMerchandiseMain main, ArrayList<FNMerchandiseDetail> multi_product,
                                  ArrayList<FNMerchandiseDetail> gift, ArrayList<FNMerchandiseDetail> service, int index) {
        // Service and gift pictures follow only when at least one product row was added.
        boolean hasProduct = false;
        for (FNMerchandiseDetail ele : multi_product) {
            if (ele.qty > 0) {
                itemManager.add(new MerchInfoAdapter2(context, main, ele, index));
                hasProduct = true;
            }
        }
        if (hasProduct) {
            addPictures(main.picUrlBase, service);
            addPictures(main.picUrlBase, gift);
        }
    }

    /**
     * 免费搭配
     */
    private void addFreeCollocation(FNMerchandiseMain main, ArrayList<FNMerchandiseDetail> combination, int index) {
        // idx is the position in the full list, skipped entries included: quantities 1, 0, 2 give
        // rows with idx 0 and 2.
        int idx = 0;
        for (FNMerchandiseDetail detail : combination) {
            if (detail.qty > 0)
                itemManager.add(new MerchInfoAdapter(idx, context, main, detail, index));
            idx++;
        }
    }

    /**
     * 推荐配件
     */
    private void addSuggestedItems(FNMerchandiseMain main, ArrayList<FNMerchandiseDetail> accessory, int index) {
        // One spec row per accessory with a positive quantity; there is no head row.
        for (FNMerchandiseDetail item : accessory)
            if (item.qty > 0)
                itemManager.add(new MerchSpecAdapter(context, main, item, index));
    }

    /**
     * 添加配件图标
     */
    private void addPictures(String picUrlBase, ArrayList<FNMerchandiseDetail> service) {
        // Null or empty lists add nothing; every entry becomes a picture row whatever its
        // quantity.
        if (service != null && service.size() > 0)
            for (FNMerchandiseDetail serviceItem : service)
                itemManager.add(new MerchMoreAdapter(context, serviceItem, picUrlBase));
    }

    /**
     * Does nothing when no countdown was created; otherwise pauses it before removing it from the
     * scheduler.
     */
    public void release() {
        if (timer != null) {
            timer.pause();
            TaskScheduler.getInstance().removeTask(timer);
        }
    }
}
