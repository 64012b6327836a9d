/*
 * Binds the header row of one order card: a status text, either an order id or a package
 * description, and an optional icon, all taken from the order and its first package entry. Tapping
 * the row passes the order id, with that entry's ds_no and status, to the payment listener. The
 * package status and the order type decide the text colors and which identifying text is shown.
 */
package com.rt.market.fresh.order.adapter.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.PaymentListener;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNOrder;
import com.rt.market.fresh.order.bean.FNOrderType;
import lib.core.util.EmptyUtils;

public class OrderHeaderAdapter extends BaseOrderListAdapter {

    private FNOrder order;
    /**
     * May be null, in which case taps are ignored.
     */
    private PaymentListener callback;

    public OrderHeaderAdapter(Context context, FNOrder order, PaymentListener callback) {
        super(context);
        this.order = order;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OrderHeaderHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_list_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OrderHeaderHolder headerHolder = (OrderHeaderHolder) holder;
        // The icon is hidden at the start of every bind and shown again only for orders not of the
        // waiting-for-pay type whose package has an icon, so a reused holder does not show an
        // earlier row's icon.
        headerHolder.userIcon.setVisibility(View.GONE);
        // With no order, both texts are cleared and no click listener is set.
        if (order == null) {
            headerHolder.orderIdText.setText("");
            headerHolder.priceText.setText("");
            return;
        }

        // Only the first package entry is used; it is null when the list is empty.
        final FNDsList dsItem = EmptyUtils.isEmpty(order.dsList) ? null : order.dsList.get(0);

        headerHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, OrderHeaderAdapter.class);
                // Fires only when there is a first entry and a listener.
                if (!EmptyUtils.isEmpty(dsItem) && callback != null) {
                    callback.onChange(order.orderId, dsItem.ds_no, dsItem.status);
                }
            }
        });

        // A package waiting for payment shows the order id label and a fixed waiting-for-payment
        // text in the main color, whatever the order type.
        if (dsItem != null && dsItem.status == FNDsList.PackageStatus.WAITING_FOR_PAY.getVal()) {
            headerHolder.orderIdText.setText(EmptyUtils.isEmpty(order.orderId) ? "" : context.getString(R.string.my_order_fn_header_order_id, order.orderId));
            headerHolder.priceText.setTextColor(context.getResources().getColor(R.color.color_main));
            headerHolder.priceText.setText(R.string.my_order_fn_waiting_for_payment);
        }else if (!EmptyUtils.isEmpty(order.dsList) && order.dsList.get(0) != null) {
            FNDsList dsList = order.dsList.get(0);

            // The finished outcomes (trade success or cancel, recharge success or failure) grey
            // out the status text; every other status uses the main color.
            if (dsList.status == FNDsList.PackageStatus.TRADE_SUCCESS.getVal()
                    || dsList.status == FNDsList.PackageStatus.TRADE_CANCEL.getVal()
                    || dsList.status == FNDsList.PackageStatus.RECHARGE_SUCCESS.getVal()
                    || dsList.status == FNDsList.PackageStatus.RECHARGE_FAILED.getVal()) {
                headerHolder.priceText.setTextColor(context.getResources().getColor(R.color.color_light_grey));
            } else {
                headerHolder.priceText.setTextColor(context.getResources().getColor(R.color.color_main));
            }

            headerHolder.priceText.setText(dsList.status_name);
            // Orders of the waiting-for-pay type show the order id; other types show the package
            // description and, if one is present, its icon.
            if(FNOrderType.from(order.orderType) == FNOrderType.WAIT_FOR_PAY){
                headerHolder.orderIdText.setText(EmptyUtils.isEmpty(order.orderId) ? "" : context.getString(R.string.my_order_fn_header_order_id, order.orderId));
            }else {
                headerHolder.orderIdText.setText(dsList.ds_desc);
                if(!EmptyUtils.isEmpty(dsList.ds_icon)){
                    headerHolder.userIcon.setVisibility(View.VISIBLE);
                    headerHolder.userIcon.setImageURI(dsList.ds_icon);
                }else {
                    headerHolder.userIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemType() {
        return viewTypeHeader;
    }


    private class OrderHeaderHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView orderIdText;
        TextView priceText;
        SimpleDraweeView userIcon;

        public OrderHeaderHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.convertView);
            orderIdText = (TextView) view.findViewById(R.id.tvOrderId);
            priceText = (TextView) view.findViewById(R.id.tvOrderPrice);
            userIcon = (SimpleDraweeView) view.findViewById(R.id.tvOrderUserIcon);
        }
    }
}
