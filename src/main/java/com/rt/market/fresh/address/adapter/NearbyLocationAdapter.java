/*
 * Lists nearby locations in a RecyclerView, pairing each HomeAddressNearLocItem with the PoiItem
 * at the same index. setData trims both lists to a common length so every row has a matching
 * PoiItem, and tapping a row hands both to the listener. The first row shows the my-location label
 * and the last row hides its divider. No rows show until setData is called, and setData itself
 * does not notify, so the caller refreshes the view afterwards.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;

import java.util.ArrayList;
import java.util.List;

public class NearbyLocationAdapter extends RecyclerView.Adapter {
    private NearLocItemClickListener listener;

    private LayoutInflater inflater;

    private List<HomeAddressNearLocItem> items;

    /**
     * Kept index-aligned with items; onBindViewHolder looks up the PoiItem by the row position.
     */
    private List<PoiItem> poiItems;

    public NearbyLocationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(NearLocItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<HomeAddressNearLocItem> items, List<PoiItem> poiItems) {
        // Both lists must be non-null. When their sizes differ, the first n entries of each are
        // copied, where n is the smaller size: with 5 items and 3 PoiItems, both lists become 3
        // long and the last 2 items are dropped.
        if(items.size() !=poiItems.size()){
            int size = items.size() > poiItems.size() ? poiItems.size() : items.size();
            List<HomeAddressNearLocItem> tempItems = new ArrayList<>();
            List<PoiItem> tempPoiItems = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                tempItems.add(items.get(i));
                tempPoiItems.add(poiItems.get(i));
            }
            this.items = tempItems;
            this.poiItems = tempPoiItems;
        }else{
            // Lists of equal size are stored as given, so later changes to them reach the adapter.
            this.items = items;
            this.poiItems = poiItems;
        }



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NearbyViewHolder(inflater.inflate(R.layout.item_location_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof NearbyViewHolder)) {
            return;
        }
        NearbyViewHolder viewholder = (NearbyViewHolder) holder;
        final HomeAddressNearLocItem item = items.get(position);

        viewholder.titleText.setText(item.addrMap);
        // The item's enable flag sets the enabled state of the title, address and label views.
        viewholder.titleText.setEnabled(item.enable);
        viewholder.addressText.setText(item.title);
        viewholder.addressText.setEnabled(item.enable);
        viewholder.myLocationLabel.setVisibility(position ==0 ? View.VISIBLE : View.GONE);
        viewholder.myLocationLabel.setEnabled(item.enable);
        // With 3 rows, only position 2 hides its divider.
        viewholder.divider.setVisibility( (position ==items.size()-1) ? View.GONE : View.VISIBLE);

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NearbyLocationAdapter.class);
                // The position is a valid index into poiItems because setData keeps both lists the
                // same length.
                if(listener!=null&&poiItems!=null&&poiItems.size()>0){
                    listener.onItemClick(item,poiItems.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class NearbyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView myLocationLabel;
        TextView titleText;
        TextView addressText;
        View divider;

        public NearbyViewHolder(View root) {
            super(root);
            this.root = (RelativeLayout) root.findViewById(R.id.layout_root);
            this.myLocationLabel = (TextView) root.findViewById(R.id.tv_my_location);
            this.titleText = (TextView) root.findViewById(R.id.tv_location_title);
            this.addressText = (TextView) root.findViewById(R.id.tv_addr);
            this.divider = root.findViewById(R.id.divider);
        }
    }

    public interface NearLocItemClickListener {
        void onItemClick(HomeAddressNearLocItem nearbyLocation,PoiItem item);
    }
}
