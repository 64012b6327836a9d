package com.rt.market.fresh.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 头部、列表、尾部三段的 RecyclerView 适配器；各段的位置从 0 数起，视图类型由子类按段给出
 */
public abstract class BaseMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 各段视图类型的偏移，子类给出的类型须小于 SECTION
    private static final int SECTION = 1 << 16;
    private static final int HEADER = SECTION;
    private static final int ITEM = 2 * SECTION;
    private static final int FOOTER = 3 * SECTION;

    protected abstract int getHeaderCount();

    protected abstract int getListItemCount();

    protected abstract int getFooterCount();

    protected abstract int getHeaderViewType(int position);

    protected abstract int getListItemViewType(int position);

    protected abstract int getFooterViewType(int position);

    protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return getHeaderCount() + getListItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        int items = getListItemCount();
        if (position < headers) {
            return HEADER + getHeaderViewType(position);
        } else if (position < headers + items) {
            return ITEM + getListItemViewType(position - headers);
        }
        return FOOTER + getFooterViewType(position - headers - items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER) {
            return onCreateFooterViewHolder(parent, viewType - FOOTER);
        } else if (viewType >= ITEM) {
            return onCreateItemViewHolder(parent, viewType - ITEM);
        }
        return onCreateHeaderViewHolder(parent, viewType - HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderCount();
        int items = getListItemCount();
        if (position < headers) {
            onBindHeaderViewHolder(holder, position);
        } else if (position < headers + items) {
            onBindItemViewHolder(holder, position - headers);
        } else {
            onBindFooterViewHolder(holder, position - headers - items);
        }
    }
}
