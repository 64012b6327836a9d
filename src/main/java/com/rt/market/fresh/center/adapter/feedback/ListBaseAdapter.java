/*
 * Generic list adapter that leaves each subclass only bindView to write. getView gets a ViewHolder
 * for the row, reusing the one tagged on convertView when there is one. It passes that holder and
 * the row's item to bindView, then returns the holder's root view. Item ids are simply positions.
 */
package com.rt.market.fresh.center.adapter.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected final int itemLayoutRes;

    /**
     * The items list is kept by reference, so getCount and getItem follow whatever the caller
     * later does to it.
     */
    public ListBaseAdapter(Context context, List<T> items, int itemLayoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = createHolder(position, convertView, parent);
        bindView(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Passing the position lets a recycled holder report, through getPosition, the row it now
     * serves.
     */
    private ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, itemLayoutRes, position);
    }

    public abstract void bindView(ViewHolder holder, T data);
}
