/*
 * Shows third-level categories as checkable text rows and reports taps to an OnItemClickListener
 * with the position, the tapped row view and the category. The checked look comes from each
 * category's hasChecked flag at bind time, so callers change that flag and rebind to move the
 * check. setThirdCategories only swaps the list; refreshing is left to the caller.
 */
package com.rt.market.fresh.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.category.bean.ThirdCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 三级分类adapter
 */
public class ThirdCategoryAdapter extends RecyclerView.Adapter
{
    /**
     * Public and replaceable; a null list counts as empty in getItemCount.
     */
    public List<ThirdCategory> thirdCategories = new ArrayList<>();
    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    public ThirdCategoryAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
    }

    public void setThirdCategories(List<ThirdCategory> thirdCategories)
    {
        this.thirdCategories = thirdCategories;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemHolder(parent, viewType);
    }

    /**
     * Public so the holder can be built outside onCreateViewHolder; every viewType yields the same
     * holder and layout.
     */
    public ThirdCategoryHolder createItemHolder(ViewGroup parent, int viewType)
    {
        return new ThirdCategoryHolder(
                inflater.inflate(R.layout.item_first_category_right_top, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if(holder instanceof ThirdCategoryHolder)
        {
            final ThirdCategoryHolder viewHolder = (ThirdCategoryHolder)holder;
            // No range check, so the list must hold an entry at every position the adapter
            // reports.
            final ThirdCategory category = thirdCategories.get(position);
            viewHolder.textView.setText(category.categoryName);
            viewHolder.textView.setChecked(category.hasChecked);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Every tap is reported to CrashTrail first; with no listener set, the tap
                    // does nothing more.
                    CrashTrail.getInstance().onClickEventEnter(view, ThirdCategoryAdapter.class);
                    if(listener != null)
                        listener.onItemClick(position, viewHolder.itemView, category);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return thirdCategories == null ? 0 : thirdCategories.size();
    }

    /**
     * 三级分类viewholder
     */
    private class ThirdCategoryHolder extends RecyclerView.ViewHolder
    {
        public CheckedTextView textView;

        public ThirdCategoryHolder(View view)
        {
            super(view);
            textView = (CheckedTextView) view.findViewById(R.id.ctextView_text);
        }
    }

    /**
     * item点击回调接口
     */
    public interface OnItemClickListener
    {
        /**
         * Also hands over the row's itemView, so the receiver can act on the tapped view itself.
         */
        public void onItemClick(int position, View view, ThirdCategory category);
    }
}
