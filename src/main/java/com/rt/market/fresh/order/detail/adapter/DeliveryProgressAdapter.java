/*
 * Shows one delivery-progress row in the order detail list by inflating its layout and handing the
 * whole shipment list to the progress view inside it. The list is kept from construction and
 * passed again on every bind, so each bind shows the same data.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FNShipDetail;
import com.rt.market.fresh.order.widget.FNDeliveryProgressView;

import java.util.List;

/**
 * 配送进度
 */
public class DeliveryProgressAdapter extends OrderDetailBaseAdapter {

    /**
     * Shipment entries passed unchanged to the progress view; when null, binding leaves the view
     * as inflated.
     */
    private List<FNShipDetail> items;

    public DeliveryProgressAdapter(Context context, List<FNShipDetail> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemType() {
        // Type code this adapter reports to the list; each adapter in these files returns a
        // different constant.
        return 11;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_fn_order_detail_delivery_progress, parent, false);
        return new DeliveryProgressHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        DeliveryProgressHolder item_holder = (DeliveryProgressHolder) holder;

        if (items != null) {
            item_holder.progressView.setShipDetailList(items);
        }

    }

    private class DeliveryProgressHolder extends RecyclerView.ViewHolder {
        FNDeliveryProgressView progressView;

        public DeliveryProgressHolder(View itemView) {
            super(itemView);
            // The cast expects the inflated layout to hold a FNDeliveryProgressView under this id.
            this.progressView = (FNDeliveryProgressView) itemView.findViewById(R.id.deliveryProgress);
        }
    }
}
