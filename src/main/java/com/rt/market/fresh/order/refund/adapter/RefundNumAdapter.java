/*
 * Binds the refund-quantity row of a refund application list. It shows a title and the currently
 * chosen quantity, and tapping the quantity opens a selection popup over the cells. The chosen
 * cell's key goes to the CountListener on every bind and on each popup confirmation. The chosen
 * position is kept in selectedIndex, which binding and the popup callback share.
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
 * 申请退货退款-退货数量选择 适配器
 */
public class RefundNumAdapter extends RefundBaseAdapter {
    private CountListener listener;
    private ArrayList<RefundCell> refundCells;
    /**
     * Position in refundCells of the chosen option; starts at the first cell.
     */
    private int selectedIndex = 0;

    public RefundNumAdapter(Context context, ArrayList<RefundCell> refundCells, CountListener listener) {
        super(context);
        this.refundCells = refundCells;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_refunding_num, parent, false);
        return new RefundNumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RefundNumViewHolder holder = (RefundNumViewHolder) viewHolder;
        holder.titleView.setText(Html.fromHtml(context.getString(R.string.refunding_num)));
        holder.numView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, RefundNumAdapter.class);
                // The popup opens only when there are options to pick from.
                if (!EmptyUtils.isEmpty(refundCells)) {
                    holder.numPicker.show(refundCells);
                }
            }
        });
        if (!EmptyUtils.isEmpty(refundCells)) {
            // Falls back to the first cell when the list holds fewer cells than the saved
            // position. For example, selectedIndex 3 with two cells shows cell 0, while
            // selectedIndex itself keeps 3.
            int index = selectedIndex < refundCells.size() ? selectedIndex : 0;
            holder.numView.setText(refundCells.get(index).value);
            // Reported on each bind, so the listener gets the current selection even if the popup
            // is never opened.
            listener.onIndex(refundCells.get(index).key);
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }

    class RefundNumViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView numView;
        RefundSelectPopup numPicker;

        public RefundNumViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_rn_refund_num_title);
            numView = (TextView) itemView.findViewById(R.id.tv_rn_refund_num);
            // One popup per holder, anchored to numView; its confirm callback receives the picked
            // position.
            numPicker = new RefundSelectPopup(context, numView, new RefundSelectPopup.RefundConfirmListener() {
                @Override
                public void onConfirm(int index) {
                    // Stored so a later rebind shows and reports the same choice.
                    selectedIndex = index;
                    listener.onIndex(refundCells.get(index).key);
                }
            });
        }
    }
}
