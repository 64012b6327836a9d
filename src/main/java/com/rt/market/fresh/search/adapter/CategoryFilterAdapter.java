/*
 * Shows a list of FilterItem entries as checkboxes, each checked when its item is pending and
 * showing an extra view while checked. One check-change listener from the caller is shared by all
 * rows. Each bind detaches it, updates the checkbox, tags it with a CategoryTag holding the
 * position and item, then reattaches it, so the listener can tell which item changed.
 * setFirstChecked edits item flags directly and leaves refreshing the list to the caller.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.calmebex.actogo.R;
import com.rt.market.fresh.search.request.FilterItem;
import lib.core.util.EmptyUtils;

import java.util.List;

/**
 * 品类筛选
 */
public class CategoryFilterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FilterItem> items;
    /**
     * Shared by every bound checkbox and attached during bind, so rows bound before a new listener
     * is set keep the old one until rebound.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;


    public CategoryFilterAdapter(Context context, List<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    /**
     * Replaces the list and redraws every row; a null list shows no rows, since getItemCount then
     * returns 0.
     */
    public void setItems(List<FilterItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    //恢复默认选择项
    public void setFirstChecked(boolean firstChecked) {
        // Stops at the first item whose getCpSeq is empty and sets both its applied and pending
        // flags; later matches are untouched, and no notify is issued, so the checkbox only
        // changes after a rebind.
        for (FilterItem item : items) {
            if (EmptyUtils.isEmpty(item.getCpSeq())) {
                item.setApplied(firstChecked);
                item.setPending(firstChecked);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        // The layout root must be a FrameLayout whose first child is the CheckBox and whose second
        // is the expand view, because CategoryViewHolder reads them by index.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_search_category_filter_item, parent, false);
        return new CategoryViewHolder(layout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        FilterItem item = items.get(position);
        // Detached first so that setChecked on a reused holder does not fire the caller's listener
        // for a change the user did not make.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.getName());
        holder.checkBox.setChecked(item.isPending());
        holder.expandView.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);
        // Lets the shared listener map the clicked checkbox back to its position and FilterItem.
        holder.checkBox.setTag(new CategoryTag(position, item));
        holder.checkBox.setOnCheckedChangeListener(checkedListener);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private View expandView;

        CategoryViewHolder(FrameLayout layout) {
            super(layout);
            checkBox = (CheckBox) layout.getChildAt(0);
            expandView = layout.getChildAt(1);
        }

    }

    /**
     * Snapshot of the position and item at bind time; the position can be out of date if the list
     * changes without a rebind.
     */
    public class CategoryTag {
        public int position;
        public FilterItem item;

        CategoryTag(int position, FilterItem item) {
            this.position = position;
            this.item = item;
        }
    }
}
