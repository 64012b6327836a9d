/*
 * Renders an adapter's items into a CustomListView as plain child views, then wires click and
 * long-click handlers to those children by index. Subclasses supply the count and the per-position
 * views. setListView and refresh rebuild every child from scratch and reapply whichever listeners
 * were stored. There is no view recycling: getView always receives a null convertView and parent.
 * A list view must be attached through setListView before either listener setter runs, because
 * both walk its children.
 */
package com.rt.market.fresh.detail.view.custom;

import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;

public abstract class BaseListAdapter {

    private CustomItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    private CustomListView listView;

    /**
     * Builds one child per position in order, so a child's index equals its adapter position,
     * which the click handlers pass on as the position.
     */
    private void populateViews() {
        listView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            View childView = getView(i, null, null);
            listView.addView(childView, i);
        }
    }

    public void refresh() {
        CustomListView.setAddChildType(true);
        setListView(listView);
    }

    public void setListView(CustomListView listView) {
        this.listView = listView;
        this.listView.removeAllViews();
        populateViews();
        setItemClickListener(itemClickListener);
        setItemLongClickListener(itemLongClickListener);
    }

    /**
     * A null listener is ignored and the earlier one stays stored. Children created later only get
     * the listener when setListView reapplies it. The callback receives a null parent and
     * getCount() as its id argument.
     */
    public void setItemClickListener(final CustomItemClickListener listener) {
        if (null != listener) {
            itemClickListener = listener;
            for (int i = 0; i < listView.getChildCount(); i++) {
                final int position = i;
                View v = listView.getChildAt(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, BaseListAdapter.class);
                        if (null != listener)
                            listener.onItemClick(null, view, position, getCount());
                    }
                });
            }
        }
    }

    /**
     * Unlike the click setter, null is stored and handlers are still installed; those handlers
     * then consume every long press by returning true without calling anything.
     */
    public void setItemLongClickListener(final ItemLongClickListener listener) {
        itemLongClickListener = listener;
        for (int i = 0; i < listView.getChildCount(); i++) {
            final int position = i;
            View v = listView.getChildAt(i);
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != listener)
                        listener.onItemLongClick(null, v, position, getCount());
                    return true;
                }
            });
        }
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

}
