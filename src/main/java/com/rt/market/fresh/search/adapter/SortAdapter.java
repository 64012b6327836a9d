/*
 * Shows a row of sort entries in a RecyclerView and keeps their selection and order state in the
 * SortParam objects themselves. setSortParams supplies the list. Each bound row carries its
 * SortParam as a tag, so onClick reads it back and applySort updates that entry and resets the
 * other sort entries before the listener is told. The entry with sort_type -1 is the filter entry:
 * clicks leave its state alone, and setFilterSelected and isFilterSelected reach it only when it
 * is the last of at least two entries. Every state change redraws all rows through
 * notifyDataSetChanged.
 */
package com.rt.market.fresh.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.search.bean.SortParam;

import java.util.List;

@Instrumented
public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public interface SortChangeListener {
        void onSortChanged(SortParam param);
    }

    private SortChangeListener listener;
    private List<SortParam> sortParams;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSortViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSortViewHolder((SortViewHolder) holder, position);
    }

    public void setOnSortChangedListener(SortChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SortAdapter.class);
        // The tag is set in bindSortViewHolder, so this is the SortParam of the clicked row.
        SortParam param = (SortParam) view.getTag();
        // applySort runs first so the listener sees the updated isSelect and currentOrder; a
        // filter entry is passed on unchanged.
        applySort(param);
        if (listener != null)
            listener.onSortChanged(param);
    }

    /**
     * The list is held, not copied; applySort and setFilterSelected change its entries in place.
     */
    public void setSortParams(List<SortParam> sortParams) {
        this.sortParams = sortParams;
        notifyDataSetChanged();
    }

    private void applySort(SortParam param) {
        if (param.sort_type == -1)
            return;
        // For sort_type 3 a first click selects the entry with its default_order, and later clicks
        // flip the order, e.g. 1 becomes 0, then 1 again.
        if (param.sort_type == 3) {
            if (param.isSelect) {
                param.currentOrder = 1 - param.currentOrder;
            } else {
                param.currentOrder = param.default_order;
                param.isSelect = true;
            }
        } else {
            // Other types are marked selected and have their order flipped on every click, the
            // first one included.
            param.isSelect = true;
            param.currentOrder = 1 - param.currentOrder;
        }
        /*
         * 遍历SortParam排序条目，过滤FilterParam筛选条目和设置当前点击排序条目
         */
        for (SortParam p : sortParams) {
            // 过滤FilterParam
            if (p.sort_type == -1)
                continue;
            // 过滤当前SortParam
            if (p.sort_type == param.sort_type)
                continue;
            // Entries that share the clicked sort_type were skipped above, so they keep their
            // state.
            p.isSelect = false;
            p.currentOrder = p.default_order;
        }
        notifyDataSetChanged();
    }

    public void setFilterSelected(boolean selected) {
        // The filter entry is expected last; filterIndex > 0 needs at least two entries, so a
        // single entry is never treated as the filter.
        int filterIndex = getItemCount() - 1;
        if (filterIndex > 0) {
            SortParam filterParam = sortParams.get(filterIndex);
            if (filterParam.sort_type == -1) {
                filterParam.isSelect = selected;
                notifyDataSetChanged();
            }
        }
    }

    public boolean isFilterSelected() {
        int filterIndex = getItemCount() - 1;
        if (filterIndex > 0) {
            SortParam filterParam = sortParams.get(filterIndex);
            if (filterParam.sort_type == -1) {
                return filterParam.isSelect;
            }
        }
        // Reached when the list is null, has fewer than two entries or its last entry is not the
        // filter.
        return false;
    }

    public SortViewHolder createSortViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_sort_item, parent, false);
        SortViewHolder holder = new SortViewHolder(v);
        // The adapter handles every row click itself, which is why each row's SortParam is stored
        // as its tag.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public void bindSortViewHolder(SortViewHolder holder, int position) {
        // With a null or empty list the recycled view keeps whatever it showed before.
        if (sortParams == null || sortParams.size() == 0) return;
        SortParam param = sortParams.get(position);

        holder.itemView.setTag(param);
        holder.nameView.setText(param.sort_name);
        holder.nameView.setTextColor(holder.nameView.getResources().getColor(param.isSelect ? R.color.color_main : R.color.color_dark_grey));

        // A selected sort_type 3 entry shows icon_pricerise for currentOrder 1 and icon_pricedrop
        // for any other value; every branch sets visibility because views are recycled.
        if (param.sort_type == 3) {
            holder.iconView.setVisibility(View.VISIBLE);
            if (param.isSelect) {
                if (param.currentOrder == 1) {
                    holder.iconView.setImageResource(R.drawable.icon_pricerise);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_pricedrop);
                }
            } else {
                holder.iconView.setImageResource(R.drawable.icon_price_default);
            }
        } else if (param.sort_type == -1) {
            holder.iconView.setVisibility(View.VISIBLE);
            if (param.isSelect) {
                holder.iconView.setImageResource(R.drawable.icon_filter_select);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_filter_normal);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, and any exception thrown by size() also yields 0.
        int count = 0;
        try {
            if (sortParams != null)
                count = sortParams.size();
        } catch (Exception e) {
        }
        return count;
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        /**
         * The name and icon views are looked up once per holder, so binding does not repeat
         * findViewById.
         */
        public SortViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
