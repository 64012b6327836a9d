/*
 * Lists first-level category titles, one checkable row per category, and forwards row taps to an
 * OnItemClickListener with the row's position and category. The checked text and the check image
 * come from each category's isSelected flag. selectedPosition is only stored for callers and is
 * not read during binding. Callers replace the list with setCategories and then refresh the
 * adapter themselves.
 */
package com.rt.market.fresh.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.category.bean.NewFirstCategory;

import java.util.ArrayList;
import java.util.List;

public class NewFirstCategoryAdapter extends RecyclerView.Adapter
{
    /**
     * Public and replaceable; getItemCount treats a null list as empty.
     */
    public List<NewFirstCategory> categories = new ArrayList<>();

    private Context context;
    private OnItemClickListener listener;
    /**
     * Holds RecyclerView.NO_POSITION until a caller sets a position.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public NewFirstCategoryAdapter(Context context)
    {
        this.context = context;
    }

    public void setCategories(List<NewFirstCategory> categories)
    {
        this.categories = categories;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_first_category_title, parent, false);
        return new CategoryTitleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hodler, final int position)
    {
        if(hodler instanceof CategoryTitleHolder)
        {
            CategoryTitleHolder holder = (CategoryTitleHolder) hodler;
            // Read at bind time, so a change to isSelected appears only after the row is rebound.
            final NewFirstCategory category = categories.get(position);
            holder.titleView.setText(category.categoryName);
            holder.titleView.setChecked(category.isSelected);
            // The check image is shown only for the selected category and removed from layout
            // otherwise.
            holder.checkView.setVisibility(category.isSelected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Each tap is first recorded by CrashTrail with this adapter's class, then
                    // passed on if a listener is set.
                    CrashTrail.getInstance().onClickEventEnter(view, NewFirstCategoryAdapter.class);
                    if(listener != null)
                    {
                        // Position and category are the ones captured when this row was last
                        // bound.
                        listener.onItemClick(position, category);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return categories == null ? 0 : categories.size();
    }
    
    /**
     * 一级分类标题VH
     */
    private class CategoryTitleHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout rootLayout;
        public CheckedTextView titleView;
        public ImageView checkView;
        
        public CategoryTitleHolder(View view)
        {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
            titleView = (CheckedTextView) view.findViewById(R.id.ctextView_text);
            checkView = (ImageView) view.findViewById(R.id.view_check);
        }
    }

    /**
     * Description:item点击回调接口
     */
    public interface OnItemClickListener
    {
        /**
         * Receives the tapped row's position and its category.
         */
        public void onItemClick(int position, NewFirstCategory category);
    }

}
