/*
 * Renders one recycler row whose FrameLayout is handed to a BigDataBinder, with a root view and a
 * divider view that can each be shown or hidden. The constructor sets the two flags,
 * onBindViewHolder applies them, and the setters both store a new flag and apply it at once to the
 * last bound holder. Only that last holder is kept, so a setter changes just that row right away;
 * any other holder picks up the flags on its next bind.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.BigDataBinder;

public class BigDataItemDelegate extends ShopCartItemDelegate {
    /**
     * True shows splitView and false hides it with GONE; it is read on every bind and changed by
     * setSplitVisible.
     */
    private boolean showSplit;
    private boolean showRoot;
    private BigDataBinder binder;
    /**
     * Most recently bound holder, null until the first onBindViewHolder; while it is null the
     * setters only store their flag.
     */
    private BigDataHolder holder;

    public BigDataItemDelegate(Context context, BigDataBinder binder, boolean root, boolean split) {
        super(context);
        this.binder = binder;
        this.showRoot = root;
        this.showSplit = split;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it to the parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.shopcart_item_big_data, parent, false);
        return new BigDataHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept so later setter calls can reach this row's views without a rebind.
        this.holder = (BigDataHolder) holder;
        if (showSplit) {
            this.holder.splitView.setVisibility(View.VISIBLE);
        } else {
            this.holder.splitView.setVisibility(View.GONE);
        }
        if (showRoot) {
            this.holder.rootView.setVisibility(View.VISIBLE);
        } else {
            this.holder.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call before any bind: the flag is stored and first applied when onBindViewHolder
     * runs.
     */
    public void setSplitVisible(boolean visible) {
        this.showSplit = visible;
        if (holder != null) {
            if (showSplit) {
                holder.splitView.setVisibility(View.VISIBLE);
            } else {
                holder.splitView.setVisibility(View.GONE);
            }
        }
    }

    public void setRootVisible(boolean visible) {
        this.showRoot = visible;
        if (holder != null) {
            if (showRoot) {
                holder.rootView.setVisibility(View.VISIBLE);
            } else {
                holder.rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemType() {
        return TYPE_BIG_DATA;
    }

    private class BigDataHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View splitView;
        private FrameLayout bigDataContainer;

        public BigDataHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            splitView = itemView.findViewById(R.id.splitView);
            bigDataContainer = (FrameLayout) itemView.findViewById(R.id.fl_big_data);
            // The container is passed to the binder once per created holder, not on each bind, so
            // recycled holders keep whatever the binder put in it.
            binder.bindContainer(bigDataContainer);
        }
    }
}
