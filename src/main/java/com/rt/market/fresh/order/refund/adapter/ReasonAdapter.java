/*
 * Shows the return-reason row of the refund screen and lets the user pick one reason from a popup.
 * Each ReasonViewHolder owns a RefundSelectPopup anchored to its reason text. Binding sets the
 * HTML-formatted title and a click handler that opens the popup with refundCells. Confirming a
 * choice sends the chosen cell's key to the shared CountListener through onCount.
 */
package com.rt.market.fresh.order.refund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.CountListener;
import com.rt.market.fresh.order.bean.RefundCell;
import com.rt.market.fresh.order.widget.RefundSelectPopup;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

/**
 * 申请退货退款-退货原因选择 适配器
 */
public class ReasonAdapter extends RefundBaseAdapter {

    private CountListener listener;
    private ArrayList<RefundCell> refundCells;

    public ReasonAdapter(Context context, ArrayList<RefundCell> refundCells, CountListener listener) {
        super(context);
        this.refundCells = refundCells;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_refunding_reason, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ReasonViewHolder holder = (ReasonViewHolder) viewHolder;
        // The title string resource is parsed with Html.fromHtml, so markup inside it is rendered
        // as styled text rather than shown literally.
        holder.titleView.setText(Html.fromHtml(context.getString(R.string.refunding_reason)));
        holder.reasonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click to CrashTrail before handling it.
                CrashTrail.getInstance().onClickEventEnter(view, ReasonAdapter.class);
                // With a null or empty reason list the click does nothing and no popup opens.
                if (!EmptyUtils.isEmpty(refundCells)) {
                    holder.reasonPicker.show(refundCells);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        // Row type constant 1 for the reason section.
        return 1;
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView reasonView;
        RefundSelectPopup reasonPicker;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_rr_refund_reason_title);
            reasonView = (TextView) itemView.findViewById(R.id.tv_rr_refund_reason);
            // The popup is built once per holder, not on each bind, and keeps reasonView as its
            // anchor.
            reasonPicker = new RefundSelectPopup(context, reasonView, new RefundSelectPopup.RefundConfirmListener() {
                @Override
                public void onConfirm(int index) {
                    // index is the position picked in the popup, which was filled from
                    // refundCells, so it maps back into the same list. For example, picking the
                    // second entry forwards refundCells.get(1).key.
                    listener.onCount(refundCells.get(index).key);
                }
            });
        }
    }
}
