/*
 * Shows a location row. When item.loactionName is non-empty it shows that name; otherwise it shows
 * the fallback text item.locationNotNormalStr. There are two click targets. The refresh area
 * passes the refresh icon view and this instance's item to onLocationImageClick. The whole row
 * passes the tagged item to onLocationItemClick. The row tag is set both when the holder is
 * created and again on every bind.
 */
package com.rt.market.fresh.address.select.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.HomeAddressLoactionItem;
import com.rt.market.fresh.address.adapter.builder.AddressItemBuilder.AddressItemActionListener;
import lib.core.util.EmptyUtils;

public class LocationItem extends AddressItemBase {
    private AddressItemActionListener listener;

    /**
     * Null is tolerated: binding is skipped, but the row tag set at creation still holds this
     * value.
     */
    HomeAddressLoactionItem item;

    public LocationItem(Context context, HomeAddressLoactionItem item, AddressItemActionListener listener) {
        super(context);
        this.listener = listener;
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_select_address_location, parent, false);
        // Declared final so the anonymous click handler can pass the holder's refreshIcon to the
        // listener.
        final LocationViewHolder viewHolder = new LocationViewHolder(view);
        viewHolder.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,LocationItem.class);
                if (listener != null) {
                    // This uses the item field of the LocationItem that created the holder, not
                    // the view tag. It also passes the icon view so the listener can act on it
                    // directly.
                    listener.onLocationImageClick(viewHolder.refreshIcon, item);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,LocationItem.class);
                if (listener != null) {
                    // Unlike the refresh tap, this reads the item from the tag, so it follows
                    // later binds of a recycled holder.
                    listener.onLocationItemClick((HomeAddressLoactionItem)view.getTag());
                }
            }
        });
        // Setting the tag here means the row click already has an item before the first bind.
        viewHolder.itemView.setTag(item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (item == null) {
            return;
        }

        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        // The name layout and the fallback text are mutually exclusive: exactly one is VISIBLE and
        // the other GONE.
        if (!EmptyUtils.isEmpty(item.loactionName)) {
            viewHolder.locationNameLayout.setVisibility(View.VISIBLE);
            viewHolder.noLocationText.setVisibility(View.GONE);
            viewHolder.locationNameText.setText(item.loactionName);
        } else {
            viewHolder.locationNameLayout.setVisibility(View.GONE);
            viewHolder.noLocationText.setVisibility(View.VISIBLE);
            viewHolder.noLocationText.setText(item.locationNotNormalStr);
        }
        // Refreshing the tag lets a recycled holder report the item it now shows.
        viewHolder.itemView.setTag(item);
    }

    @Override
    public int getItemType() {
        // View-type constant for location rows.
        return 1;
    }

    private class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView noLocationText;
        private LinearLayout locationNameLayout;
        private TextView locationNameText;
        private ImageView refreshIcon;
        private LinearLayout refreshLayout;

        public LocationViewHolder(View view) {
            super(view);
            noLocationText = (TextView) view.findViewById(R.id.tv_noloaction);
            locationNameLayout = (LinearLayout) view.findViewById(R.id.layout_location_name);
            locationNameText = (TextView) view.findViewById(R.id.tv_location_name);
            refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
            refreshLayout = (LinearLayout) view.findViewById(R.id.layout_refresh);
        }
    }
}
