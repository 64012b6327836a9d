/*
 * Shows a fixed row. Tapping nearLocMoreLayout calls the listener's onMoreClick with no arguments,
 * and a null listener makes the tap do nothing. The handler is attached once when the holder is
 * created. Binding changes nothing on screen. The view type is 6.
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
import com.rt.market.fresh.address.bean.HomeAddressNearLocMoreItem;
import com.rt.market.fresh.address.adapter.builder.AddressItemBuilder.AddressItemActionListener;

public class NearLocationMoreItem extends AddressItemBase {
    private AddressItemActionListener listener;

    HomeAddressNearLocMoreItem item;

    public NearLocationMoreItem(Context context, HomeAddressNearLocMoreItem item, AddressItemActionListener listener) {
        super(context);
        this.listener = listener;
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_select_address_near_loc_more, parent, false);
        NearLocationMoreViewHolder viewHolder = new NearLocationMoreViewHolder(view);
        // The handler needs no item data, so no tag is set.
        viewHolder.nearLocMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,NearLocationMoreItem.class);
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });

        return viewHolder;
    }

    /**
     * Binding sets no fields; the early return for a null item is the method's only step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (item == null) {
            return;
        }
    }

    @Override
    public int getItemType() {
        // View-type constant for this row.
        return 6;
    }

    private class NearLocationMoreViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout nearLocMoreLayout;

        public NearLocationMoreViewHolder(View view) {
            super(view);
            nearLocMoreLayout = (RelativeLayout) view.findViewById(R.id.layout_near_loc_more);
        }
    }
}
