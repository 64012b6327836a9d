/*
 * Shows a fixed row whose content comes only from its layout. Tapping the root layout calls the
 * listener's onRefresh with no arguments, and a null listener makes the tap do nothing. The view
 * type is 2.
 */
package com.rt.market.fresh.address.select.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.HomeAddressLocMoreLoactionItem;
import com.rt.market.fresh.address.adapter.builder.AddressItemBuilder.AddressItemActionListener;

public class LocationMoreItem extends AddressItemBase {
    HomeAddressLocMoreLoactionItem item;
    AddressItemActionListener listener;

    public LocationMoreItem(Context context, HomeAddressLocMoreLoactionItem item, AddressItemActionListener listener) {
        super(context);
        this.item = item;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_select_address_loc_more_location, parent, false);
        LocationMoreViewHolder viewHolder = new LocationMoreViewHolder(view);
        // The handler is set once per holder. Because it needs no per-item data, it needs no view
        // tag.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,LocationMoreItem.class);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        return viewHolder;
    }

    /**
     * Nothing to bind: the row carries no per-item data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemType() {
        // View-type constant for this row.
        return 2;
    }

    /**
     * Only the root layout is looked up, since it is the single click target.
     */
    public class LocationMoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;

        public LocationMoreViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
        }
    }
}
