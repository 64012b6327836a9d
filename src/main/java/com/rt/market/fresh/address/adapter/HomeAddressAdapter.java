/*
 * Feeds a RecyclerView with address search results, with an optional single load-more footer as
 * the last entry. Callers replace the list with setItems or extend it with appendItems, and both
 * add the shared footer only when hasMore is true and then refresh the whole list. Each entry's
 * type field picks its row: type 5 shows a location and forwards clicks to the
 * NearLocClickListener, and type 10 is the footer, shown only while the FooterVisibilityChecker
 * reports more data. getContentCount and hideLastItem let callers count or hide rows around that
 * trailing footer.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.BaseHomeAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.HomeAddressSearchFooterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索结果列表的Adapter
 */
public class HomeAddressAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Public and mixed: holds result entries plus at most one footer at the end when filled
     * through setItems and appendItems.
     */
    public List<BaseHomeAddressItem> items = new ArrayList<>();
    /**
     * One footer instance is reused for every page, so it can be found by type and removed before
     * new entries are appended.
     */
    private HomeAddressSearchFooterItem footer = new HomeAddressSearchFooterItem();

    /**
     * Both callbacks stay null until set; without a checker the footer row is always hidden, and
     * without a listener rows get no click handler.
     */
    private FooterVisibilityChecker loadMoreChecker = null;
    private NearLocClickListener clickListener = null;

    public HomeAddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置items
     *
     * @param items
     * @param hasMore
     */
    public void setItems(List<BaseHomeAddressItem> items, boolean hasMore) {
        // The caller's list is kept as is, so adding the footer below also changes that list.
        this.items = items;
        if (hasMore) {
            this.items.add(footer);
        }
        notifyDataSetChanged();
    }


    /**
     * 向尾部添加 items
     *
     * @param items
     * @param hasMore 是否有更多数据
     */
    public void appendItems(List<BaseHomeAddressItem> items, boolean hasMore) {
        // Drops the trailing footer first so the new entries follow the content directly and only
        // one footer is present afterwards.
        if (this.items != null && this.items.size() > 0
                && this.items.get(this.items.size() - 1) instanceof HomeAddressSearchFooterItem) {
            this.items.remove(this.items.get(this.items.size() - 1));
        }
        // A null argument here would throw, because addAll needs a collection.
        this.items.addAll(items);
        if (hasMore) {
           this.items.add(footer);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空items
     */
    public void clearItems() {
        // Throws if items was set to null through setItems or the public field.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置加载更多的检查器
     *
     * @param checker
     */
    public void setLoadMoreChecker(FooterVisibilityChecker checker) {
        this.loadMoreChecker = checker;
    }

    /**
     * 设置附近位置点中item的点击事件
     *
     * @param listener
     */
    public void setClickListener(NearLocClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder = null;

        // The type comes from the entry's own type field via getItemViewType; any value other than
        // 5 or 10 leaves the holder null.
        switch (viewType) {

            // 地址点
            case 5:
                viewholder = new NearLocViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_address_search, parent, false));
                break;

            // 加载更多
            case 10:
                viewholder = new LoadMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_address_load_more, parent, false));
                break;
        }

        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same type used in onCreateViewHolder, so the holder's class matches
        // the cast done in each bind method.
        switch (getItemViewType(position)) {

            // 地址搜索item
            case 5:
                bindNearLocItem(holder, position);
                break;

            // 加载更多
            case 10:
                bindLoadMore(holder, position);
                break;

        }
    }

    /**
     * 绑定Item的数据
     *
     * @param holder
     * @param position
     */
    private void bindNearLocItem(RecyclerView.ViewHolder holder, int position) {
        // Returns without binding if a type-5 entry is not a HomeAddressNearLocItem, leaving the
        // row's previous content in place.
        final BaseHomeAddressItem base = items.get(position);
        if (!(base instanceof HomeAddressNearLocItem)) {
            return;
        }
        final HomeAddressNearLocItem nearLoc = (HomeAddressNearLocItem) base;
        NearLocViewHolder viewHolder = (NearLocViewHolder) holder;

        // The tv_address view gets title and the tv_title view gets addrMap.
        viewHolder.addressText.setText(nearLoc.title);
        viewHolder.titleText.setText(nearLoc.addrMap);

        // 添加Enable,不可点击
        viewHolder.addressText.setEnabled(nearLoc.enable);
        // Only the text views' enabled state follows the enable flag; the click handler below is
        // attached whatever that flag holds.
        viewHolder.titleText.setEnabled(nearLoc.enable);

        if (clickListener != null) {
            viewHolder.layoutNearLoc.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is reported to CrashTrail before the listener runs.
                            CrashTrail.getInstance().onClickEventEnter(v, HomeAddressAdapter.class);
                            clickListener.onItemClick(v, nearLoc);
                        }
                    }
            );
        }
    }

    /**
     * 加载更多的绑定
     *
     * @param holder
     * @param position
     */
    private void bindLoadMore(RecyclerView.ViewHolder holder, int position) {
        // Guards the cast below: a type-10 entry that is not the footer class is left unbound.
        if (!(items.get(position) instanceof HomeAddressSearchFooterItem)) {
            return;
        }
        LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
        // 如果提供了选择器
        if (loadMoreChecker != null && loadMoreChecker.hasMore()) {
            // Visibility is set on every bind, so a recycled footer row always reflects the
            // checker's current answer.
            viewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.GONE); // 默认隐藏
        }
    }

    /**
     * ViewType
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // With a null list getItemCount is 0, so this -1 is not reached during normal binding.
        return items == null ? -1 : items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getContentCount() {
        // 不计入尾部的加载更多项
        if (items == null || items.size() <= 0) {
            return 0;
        }
        // Subtracts one only when the last entry is the footer, e.g. 21 entries ending in the
        // footer give 20, while 20 plain entries give 20.
        return items.get(getItemCount() - 1) instanceof HomeAddressSearchFooterItem ?
                items.size() - 1 : items.size();
    }

    /**
     * 隐藏列表最后一项的视图
     *
     * @param layoutManager
     */
    public void hideLastItem(LinearLayoutManager layoutManager) {
        if (layoutManager == null || items == null || items.size() <= 0) {
            return;
        }
        // findViewByPosition returns null when the last position is not laid out, and in that case
        // nothing is hidden.
        View lastItem = layoutManager.findViewByPosition(items.size() - 1);
        if (lastItem != null) {
            lastItem.setVisibility(View.GONE);
        }
    }

    /**
     * ViewHolder
     */

    // 地址搜索Item
    private class NearLocViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView addressText;
        public RelativeLayout layoutNearLoc;

        public NearLocViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            layoutNearLoc = (RelativeLayout) itemView.findViewById(R.id.layout_near_loc);
        }
    }

    // 加载更多
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public TextView hintText;
        public RelativeLayout layoutProgress;

        public LoadMoreViewHolder(View root) {
            super(root);
            progressBar = (ProgressBar) root.findViewById(R.id.progress);
            hintText = (TextView) root.findViewById(R.id.hint);
            layoutProgress = (RelativeLayout) root.findViewById(R.id.layout_progress);
        }
    }

    /**
     * 回调接口
     */

    // 用来判断是否加载更多
    public interface FooterVisibilityChecker {
        /**
         * Read on each footer bind; returning true shows the footer row, false hides it.
         */
        boolean hasMore();
    }

    // 子项目点击事件
    public interface NearLocClickListener {
        /**
         * The adapter ignores the returned boolean.
         */
        boolean onItemClick(View view, HomeAddressNearLocItem item);
    }

}
