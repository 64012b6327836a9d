/*
 * Header row of one order. It shows the order id, the status text and its colour, and in one slot
 * either a dismissible tip or the delivery view. Tab type 4 uses the refund id format and never
 * shows the tip. On other tabs the tip needs showTip from the list adapter, a stored preference
 * without the hide value, and a logged-in user. Views captured at bind time let showDeliverOnly
 * and the close button swap tip for delivery view without rebinding.
 */
package com.rt.market.fresh.order.list.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.order.action.OrderCancelListener;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.bean.StatusInfo;
import com.rt.market.fresh.order.list.adapter.OrderListAdapter;

import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;

/**
 * 作为头部的条目
 *
 */
public class HeaderItemAdapter extends BaseOrderItem {
    private String orderId;
    /**
     * OrderListAdapter sets this only for the first header of a full load.
     */
    private boolean showTip;
    private int tabType;
    private StatusInfo statusInfo;

    private OrderCancelListener listener;

    private View tipContainer;
    private View deliverView;

    public HeaderItemAdapter(Context context, String orderId, StatusInfo statusInfo, int tabType, boolean showTip, OrderCancelListener listener) {
        super(context);
        this.listener = listener;
        this.orderId = orderId;
        this.statusInfo = statusInfo;
        this.tabType = tabType;
        this.showTip = showTip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_header, parent, false);
        return new HeaderViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

        // These always point at the most recently bound holder, and showDeliverOnly needs them
        // set.
        tipContainer = viewHolder.tipView;
        deliverView = viewHolder.deliverView;

        String formatText;
        if (tabType == 4) {
            formatText = String.format(context.getString(R.string.order_list_refund_id), orderId);
            viewHolder.tipView.setVisibility(View.GONE);
            viewHolder.deliverView.setVisibility(View.VISIBLE);
        } else {
            formatText = String.format(context.getString(R.string.order_list_order_id), orderId);

            if (showTip) {
                String tip = Preferences.getInstance().getStringOrDefault(OrderListAdapter.TIP_KEY, "");
                // The tip shows only when it has not been closed and the user is logged in;
                // otherwise the delivery view shows.
                if (!OrderListAdapter.HIDE_VALUE.equals(tip) && AppConfig.getInstance().isLogin()) {
                    viewHolder.tipView.setVisibility(View.VISIBLE);
                    viewHolder.deliverView.setVisibility(View.GONE);
                    viewHolder.tipView.findViewById(R.id.iv_olt_tip_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, HeaderItemAdapter.class);
                            // The same preference key EmptyItemAdapter reads, so closing either
                            // tip hides both.
                            Preferences.getInstance().applyString(OrderListAdapter.TIP_KEY, OrderListAdapter.HIDE_VALUE);

                            tipContainer.setVisibility(View.GONE);
                            deliverView.setVisibility(View.VISIBLE);

                            // A refresh is requested only when the host is OrderListActivity.
                            if (context instanceof OrderListActivity) {
                                OrderListActivity activity = (OrderListActivity) context;
                                activity.refreshPages();
                            }
                        }
                    });
                } else {
                    viewHolder.tipView.setVisibility(View.GONE);
                    viewHolder.deliverView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tipView.setVisibility(View.GONE);
                viewHolder.deliverView.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.orderIdView.setText(formatText);

        // The catch covers a null statusInfo and a colour Color.parseColor rejects. In the second
        // case the text is already set and only the colour is skipped.
        try {
            viewHolder.statusView.setText(statusInfo.value);
            // An empty colour leaves the text colour as it already is.
            if (!EmptyUtils.isEmpty(statusInfo.color)) {
                viewHolder.statusView.setTextColor(Color.parseColor(statusInfo.color));
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HeaderItemAdapter.class);
                if (listener != null) {
                    listener.onNotice(orderId);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        return BaseOrderItem.TYPE_HEADER;
    }

    /**
     * Works on the views from the last bind and does not change showTip or the stored preference.
     */
    public void showDeliverOnly() {
        tipContainer.setVisibility(View.GONE);
        deliverView.setVisibility(View.VISIBLE);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView orderIdView;
        TextView statusView;
        View deliverView;
        View tipView;

        public HeaderViewHolder(View view) {
            super(view);

            this.orderIdView = (TextView) view.findViewById(R.id.tv_olh_order_id);
            this.statusView = (TextView) view.findViewById(R.id.tv_olh_order_type);
            this.deliverView = view.findViewById(R.id.v_olh_deliver);
            this.tipView = view.findViewById(R.id.i_olh_tip);
        }
    }

    /**
     * Only stores the value. It shows once the row is rebound after notifyDataChanged.
     */
    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getOrderId() {
        return orderId;
    }
}
