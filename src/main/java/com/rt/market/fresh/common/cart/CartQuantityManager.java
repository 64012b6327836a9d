/*
 * Keeps the app-wide cart item count and notifies Observers when it changes. The count is filled
 * lazily by the first getTotalItems call, fetched by refresh from the cart endpoint with a
 * quantity-query action, or set directly through setTotalItems. Both refresh and setTotalItems
 * update the count through notifyChanged.
 */
package com.rt.market.fresh.common.cart;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.CartQuantity;

import java.util.Observable;

import lib.core.callback2.ResponseCallback;

/**
 * @desc 购物车状态管理
 */
public class CartQuantityManager extends Observable {
    /**
     * 查询数量
     */
    private static final int ACTION_QUERY_QUANTITY = 5;
    /**
     * 实例对象
     */
    private static CartQuantityManager instance = new CartQuantityManager();
    /**
     * 总件数
     */
    private int totalItems = 0;
    /**
     * 是否已加载
     */
    private volatile boolean loaded = false;

    /**
     * 私有构造器
     */
    private CartQuantityManager() {
    }

    /**
     * 单例对象访问
     */
    public static CartQuantityManager getInstance() {
        // The single instance is created eagerly when the class loads.
        return instance;
    }

    /**
     * 获得总份数
     */
    public int getTotalItems() {
        // Only a zero count before any load starts a request; the current value, possibly still 0,
        // is returned at once and observers learn the fetched total later.
        if (totalItems == 0 && !loaded) {
            refresh();
        }
        return totalItems;
    }

    /**
     * 刷新
     */
    public void refresh() {
        ApiRequest.Builder builder = new ApiRequest.Builder(getCartUrl());
        builder.setResponseClass(CartQuantity.class);
        builder.setParams(buildQuantityParams());
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object object) {
                applyQuantity(what, (CartQuantity) object);
            }

            // Forwards to the base onSucceed first; a null response or a total of -1 leaves the
            // count unchanged and sends no notification.
            public void applyQuantity(int what, CartQuantity quantity) {
                super.onSucceed(what, quantity);
                if (null != quantity && quantity.total_items != -1) {
                    totalItems = quantity.total_items;
                    notifyChanged();
                }
            }
        });
        builder.build().execute();
        // loaded is set once the request is sent, not when it answers, so later getTotalItems
        // calls during or after a failed request start no new request.
        loaded = true;
    }
    /**
     * 设置总数量
     */
    public void setTotalItems(int number) {
        totalItems = number;
        // A direct set also counts as loaded, so a later zero count does not trigger a lazy
        // refresh.
        if (!loaded) {
            loaded = true;
        }
        notifyChanged();
    }

    /**
     * 购物车访问地址
     */
    private String getCartUrl() {
        return AppContext.getInstance().wirelessAPI.adminshopcart;
    }

    /**
     * 构建查询参数
     */
    private ArrayMap<String, Object> buildQuantityParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("action", ACTION_QUERY_QUANTITY);
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    /**
     * 事件变更通知
     */
    private void notifyChanged() {
        // setChanged is required because Observable.notifyObservers does nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers();
    }

}
