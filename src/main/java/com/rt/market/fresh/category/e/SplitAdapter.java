/*
 * Supplies a list item whose layout, category_split_item_new, is inflated as-is with no data
 * bound, and reports itself as TYPE_SPLIT.
 */
package com.rt.market.fresh.category.e;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;
import com.rt.market.fresh.category.c.CategoryClickListener;

public class SplitAdapter extends BaseCategoryAdapter {
    public SplitAdapter(Context context, CategoryClickListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.category_split_item_new, parent, false);
        return new SplitViewHolder(v);
    }

    /**
     * Nothing is bound here: the view's content comes entirely from the layout.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemType() {
        return TYPE_SPLIT;
    }

    /**
     * A plain holder with no view references, since nothing is updated after inflation.
     */
    private class SplitViewHolder extends RecyclerView.ViewHolder {
        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }

}
