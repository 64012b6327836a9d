/*
 * Binds the header of a shipment. It shows the courier name, tracking number, vendor name, and the
 * order id taken from the first shipDsLink entry. Courier and tracking rows are hidden when their
 * value is empty, while vendor and order text are just cleared. Long-pressing the order id or
 * tracking number copies the text shown to the clipboard and shows a toast.
 */
package com.rt.market.fresh.order.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FNShipDetails;

import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 物流标题信息
 */
public class DeliveryTitleAdapter extends BaseDeliveryAdapter {


    private FNShipDetails shipDetails;

    public DeliveryTitleAdapter(Context context, FNShipDetails shipDetails) {
        super(context);
        this.shipDetails = shipDetails;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_fn_delivery_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TitleViewHolder holder = (TitleViewHolder) viewHolder;
        String expInfoName = this.shipDetails.expInfoName;
        String expInfoNo = this.shipDetails.expInfoNo;
        String vondorName = this.shipDetails.vondorName;
        // Only the first link's orderId is used. An empty or null list gives null, which falls to
        // the clearing branch below.
        String orderId = EmptyUtils.isEmpty(this.shipDetails.shipDsLink) ? null : this.shipDetails.shipDsLink.get(0).orderId;

        // Each branch sets text and visibility explicitly so a reused holder never shows values
        // from an earlier bind.
        if (!EmptyUtils.isEmpty(expInfoName)) {
            holder.companyLayout.setVisibility(View.VISIBLE);
            holder.companyName.setText(expInfoName);
        } else {
            holder.companyLayout.setVisibility(View.GONE);
            holder.companyName.setText("");
        }
        if (!EmptyUtils.isEmpty(expInfoNo)) {
            holder.deliveryNoLayout.setVisibility(View.VISIBLE);
            holder.deliveryNo.setText(expInfoNo);
        } else {
            holder.deliveryNoLayout.setVisibility(View.GONE);
            holder.deliveryNo.setText("");
        }
        // Vendor and order have no surrounding layout to hide, so an empty value just leaves the
        // field blank.
        if (!EmptyUtils.isEmpty(vondorName)) {
            holder.sellerName.setText(vondorName);
        } else {
            holder.sellerName.setText("");
        }
        if (!EmptyUtils.isEmpty(orderId)) {
            holder.orderNumbers.setText(orderId);
        } else {
            holder.orderNumbers.setText("");

        }


    }

    @Override
    public int getItemType() {
        // Type 1 matches typeOne in the base class.
        return 1;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        View companyLayout, deliveryNoLayout;
        TextView companyName, deliveryNo, sellerName, orderNumbers;

        public TitleViewHolder(View itemView) {
            super(itemView);
            companyName = (TextView) itemView.findViewById(R.id.tv_delivery_company);
            deliveryNo = (TextView) itemView.findViewById(R.id.tv_delivery_no);
            sellerName = (TextView) itemView.findViewById(R.id.tv_delivery_seller);
            orderNumbers = (TextView) itemView.findViewById(R.id.tv_order_numbers);
            deliveryNoLayout = itemView.findViewById(R.id.layout_delivery_no);
            companyLayout = itemView.findViewById(R.id.layout_delivery_company);

            // The listener copies whatever the view currently shows, so an absent order id copies
            // an empty string. The context comes from the enclosing adapter.
            orderNumbers.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EmptyUtils.copyToClipboard(context, orderNumbers.getText().toString());
                    ToastUtil.showShort(R.string.my_order_fn_copy_success);
                    // Returning false reports the long press as not consumed by this listener.
                    return false;
                }
            });

            // Same copy-and-toast behaviour as the order id, applied to the tracking number.
            deliveryNo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EmptyUtils.copyToClipboard(context, deliveryNo.getText().toString());
                    ToastUtil.showShort(R.string.my_order_fn_copy_success);
                    return false;
                }
            });
        }
    }
}
