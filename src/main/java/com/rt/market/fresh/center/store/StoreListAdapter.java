/*
 * Paged store list: setStores replaces all rows and appendStores adds a page. Both end the list
 * with a loading row that asks for the next page through the registered OnLoadMoreListener. The
 * first store of a fresh list is drawn without a divider.
 */
package com.rt.market.fresh.center.store;

import android.content.Context;

import com.rt.market.fresh.address.bean.Store;
import com.rt.market.fresh.center.store.item.LoadingItem;
import com.rt.market.fresh.center.store.item.StoreItem;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

/**
 * 功能：门店列表适配器
 */
public class StoreListAdapter extends BasePresenter {

    private OnLoadMoreListener listener;

    public StoreListAdapter(Context context) {
        super(context);
    }

    public void setStores(ArrayList<Store> stores, boolean isNoMore) {
        fillStores(stores, isNoMore, true);
    }

    public void appendStores(ArrayList<Store> stores, boolean isNoMore) {
        fillStores(stores, isNoMore, false);
    }

    private void fillStores(ArrayList<Store> stores, boolean isNoMore, boolean refresh) {
        if (refresh) {
            items.clear();
        } else {
            // Appending drops the loading row that the previous fill left at the end, so a loading
            // row must already be last; for example, rows S,S,L plus two stores become S,S,S,S,L.
            items.removeLast();
        }
        if (!EmptyUtils.isEmpty(stores)) {
            int length = stores.size();
            for (int i = 0; i < length; i++) {
                // Only index 0 of a refresh hides its divider; appended pages keep their dividers
                // so they join the rows above.
                if (i == 0 && refresh) {
                    addStoreItemWithoutDivider(stores.get(i));
                } else {
                    addStoreItem(stores.get(i));
                }
            }
        }
        // The loading row is added even for an empty page, carrying isNoMore and the listener
        // stored at this moment.
        addLoadingItem(isNoMore);
        notifyDataChanged();
    }

    /**
     * @param store 添加门店
     *
     */
    private void addStoreItem(Store store) {
        StoreItem item = new StoreItem(context, store);
        items.add(item);
    }

    /**
     * @param store 添加门店
     *
     */
    private void addStoreItemWithoutDivider(Store store) {
        StoreItem item = new StoreItem(context, store);
        item.setShowDivider(false);
        items.add(item);
    }

    /**
     * @param isNoMore 添加正在加载标题
     *
     */
    private void addLoadingItem(boolean isNoMore) {
        items.add(new LoadingItem(context, isNoMore, listener));
    }

    /**
     * 重置列表
     *
     */
    public void reset() {
        items.clear();
        notifyDataChanged();
    }

    public void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * 列表加载更多监听器
     */
    public interface OnLoadMoreListener {
        /**
         * 加载新的门店列表
         *
         */
        void onLoadMore();
    }
}
