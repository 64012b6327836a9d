/*
 * Base RecyclerView adapter for a list built from five row kinds: banner, second-level title,
 * third-level row, line and split. Subclasses supply one view type per position through
 * getItemTypes and a count for each kind. getItemCount sums the counts, getItemViewType reads the
 * type list, and the final create and bind methods dispatch on that type to the subclass's
 * per-kind methods. The summed count must not exceed the type list's size, or getItemViewType
 * fails with an index error.
 */
package com.rt.market.fresh.category.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

//分段列表adapter：banner、二级分类标题、分隔线、三级分类行、分割块

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * View type ids that getItemTypes may contain; onCreateViewHolder rejects any other value.
     */
    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_SECOND = 2;
    protected static final int TYPE_THIRD = 3;
    protected static final int TYPE_LINE = 4;
    protected static final int TYPE_SPLIT = 5;

    /**
     * Recomputed on every getItemCount call.
     */
    private int bannerCount;
    private int secondCount;
    private int thirdCount;
    private int splitCount;
    private int lineCount;

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh;
        if (viewType == TYPE_BANNER) {
            vh = createBannerViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECOND) {
            vh = createSecondViewHolder(parent, viewType);
        } else if (viewType == TYPE_THIRD) {
            vh = createThirdViewHolder(parent, viewType);
        } else if (viewType == TYPE_LINE) {
            vh = createLineViewHolder(parent, viewType);
        } else if (viewType == TYPE_SPLIT) {
            vh = createSplitViewHolder(parent, viewType);
        } else {
            // An unknown view type throws IllegalStateException.
            throw new IllegalStateException();
        }
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_BANNER) {
            bindBannerViewHolder(holder, position);
        } else if (viewType == TYPE_SECOND) {
            // Title rows go to bindSplitViewHolder and split rows to bindSplitViewHolder2; an
            // unknown type binds nothing.
            bindSplitViewHolder(holder, position);
        } else if (viewType == TYPE_THIRD) {
            bindThirdViewHolder(holder, position);
        } else if (viewType == TYPE_LINE) {
            bindLineViewHolder(holder, position);
        } else if (viewType == TYPE_SPLIT) {
            bindSplitViewHolder2(holder, position); // 分隔符
        }
    }

    //--------------------[各个item数量]--------------------//
    // [item count]
    @Override
    public final int getItemCount() {
        bannerCount = getBannerCount();
        secondCount = getSecondCount();
        thirdCount = getThirdCount();
        splitCount = getSplitCount();
        lineCount = getLineCount();
        // For example, no banner and one title with 4 children give 0 + 1 + 2 + 1 + 1 = 5.
        return bannerCount + secondCount + thirdCount + splitCount + lineCount;
    }

    // [item type]
    @Override
    public final int getItemViewType(int position) {
        // Reads the subclass's list directly; a null list or a position past its end throws.
        return getItemTypes().get(position);
    }


    //--------------------[实现]--------------------//
    // banner
    protected abstract VH createBannerViewHolder(ViewGroup parent, int viewType);

    /**
     * Bind methods receive the adapter position and the holder created for that position's type,
     * and cast it themselves.
     */
    protected abstract void bindBannerViewHolder(RecyclerView.ViewHolder holder, int position);

    // third

    protected abstract VH createThirdViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindThirdViewHolder(RecyclerView.ViewHolder holder, int position);

    //--------------------[抽象]--------------------//
    protected abstract int getBannerCount();

    protected abstract VH createSplitViewHolder(ViewGroup parent, int viewType);

    /**
     * Called for TYPE_SECOND positions.
     */
    protected abstract void bindSplitViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract int getThirdCount();

    protected abstract VH createSecondViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindLineViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract int getSecondCount();

    protected abstract VH createLineViewHolder(ViewGroup parent, int viewType);

    /**
     * Called for TYPE_SPLIT positions.
     */
    protected abstract void bindSplitViewHolder2(RecyclerView.ViewHolder holder, int position);

    protected abstract int getSplitCount();

    protected abstract int getLineCount();

    /**
     * One entry per adapter position, in display order.
     */
    protected abstract ArrayList<Integer> getItemTypes();

}
