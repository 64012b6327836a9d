/*
 * Shows one nearby address as the item's addrMap text, colored black when item.enable is true and
 * light grey otherwise. The click handler is attached during binding, not at creation. Each bind
 * replaces it, so a tap reports the item of the NearLocationItem that last bound the holder. The
 * tap reaches onNearLocClick whether or not the item is enabled. The view type is 5.
 */
package com.rt.market.fresh.address.select.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.adapter.builder.AddressItemBuilder.AddressItemActionListener;

public class NearLocationItem extends AddressItemBase {
    private AddressItemActionListener listener;

    HomeAddressNearLocItem item;

    public NearLocationItem(Context context, HomeAddressNearLocItem item, AddressItemActionListener listener) {
        super(context);
        this.listener = listener;
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_select_address_near_loc, parent, false);
        NearLocationViewHolder viewHolder = new NearLocationViewHolder(view);
        // No handlers are attached here; the click handler is set in onBindViewHolder because it
        // captures this instance's item.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item leaves texts, color and click handler as a previous bind set them.
        if (item == null) {
            return;
        }

        NearLocationViewHolder viewHolder = (NearLocationViewHolder) holder;
        viewHolder.addressText.setText(item.addrMap);
        // The enable flag only changes the text color here; it does not block the click below.
        viewHolder.addressText.setTextColor(context.getResources().getColor(item.enable ? R.color.color_black : R.color.color_light_grey));

        // A new handler is created on every bind, replacing the previous one on nearLocLayout.
        viewHolder.nearLocLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,NearLocationItem.class);
                if (listener != null) {
                    listener.onNearLocClick(item);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        // View-type constant for nearby-address rows.
        return 5;
    }

    private class NearLocationViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView addressText;
        private LinearLayout nearLocLayout;

        public NearLocationViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            nearLocLayout = (LinearLayout) view.findViewById(R.id.layout_near_loc);
        }
    }
}
