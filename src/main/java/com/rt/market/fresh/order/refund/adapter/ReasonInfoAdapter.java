/*
 * Shows the free-text supplementary note row of the refund screen and forwards what the user
 * types. Binding attaches a TextWatcher to the row's EditText. Its afterTextChanged passes the
 * whole current text to the shared CountListener's onText, so the listener receives the full note
 * after every edit rather than only the change.
 */
package com.rt.market.fresh.order.refund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.CountListener;

/**
 * 申请退货退款-补充说明 适配器
 */
public class ReasonInfoAdapter extends RefundBaseAdapter {
    private CountListener listener;

    public ReasonInfoAdapter(Context context, CountListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_refunding_reason_info, parent, false);
        return new ReasonInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReasonInfoViewHolder holder = (ReasonInfoViewHolder) viewHolder;
        // Only afterTextChanged does any work. The other two callbacks are required by TextWatcher
        // and are left empty.
        holder.infoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                listener.onText(editable.toString());
            }
        });
    }

    @Override
    public int getItemType() {
        // Row type constant 2 for the note section.
        return 2;
    }

    class ReasonInfoViewHolder extends RecyclerView.ViewHolder {
        EditText infoEdit;

        public ReasonInfoViewHolder(View itemView) {
            super(itemView);
            infoEdit = (EditText) itemView.findViewById(R.id.et_rri_refund_info);
        }
    }
}
