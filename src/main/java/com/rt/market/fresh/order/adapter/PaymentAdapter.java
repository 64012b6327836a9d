package com.rt.market.fresh.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.PaymentInfo;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

/**
 * 支付方式列表适配器
 */
public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPaymentSelectedListener {
        void onPaymentSelected(PaymentInfo payment);
    }

    private Context context;
    private ArrayList<PaymentInfo> payments;
    private int selectedPayCode;
    private OnPaymentSelectedListener listener;

    public PaymentAdapter(Context context, ArrayList<PaymentInfo> payments, int selectedPayCode,
                          OnPaymentSelectedListener listener) {
        this.context = context;
        this.payments = payments != null ? payments : new ArrayList<PaymentInfo>();
        this.selectedPayCode = selectedPayCode;
        this.listener = listener;
    }

    public void setSelectedPayCode(int payCode) {
        this.selectedPayCode = payCode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pay_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PaymentHolder holder = (PaymentHolder) viewHolder;
        final PaymentInfo payment = payments.get(position);
        if (!EmptyUtils.isEmpty(payment.logo)) {
            holder.logo.setImageURI(payment.logo);
        }
        holder.name.setText(payment.name);
        holder.notice.setText(payment.notice);
        holder.notice.setVisibility(EmptyUtils.isEmpty(payment.notice) ? View.GONE : View.VISIBLE);
        // 有不可用说明时不可选择
        boolean enabled = EmptyUtils.isEmpty(payment.desc);
        holder.desc.setText(payment.desc);
        holder.desc.setVisibility(enabled ? View.GONE : View.VISIBLE);
        holder.itemView.setEnabled(enabled);
        holder.check.setSelected(enabled && payment.pay_code == selectedPayCode);
        holder.itemView.setOnClickListener(!enabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PaymentAdapter.class);
                if (listener != null) {
                    listener.onPaymentSelected(payment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    private class PaymentHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView logo;
        TextView name;
        TextView notice;
        TextView desc;
        ImageView check;

        PaymentHolder(View itemView) {
            super(itemView);
            logo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_pay_logo);
            name = (TextView) itemView.findViewById(R.id.tv_pay_name);
            notice = (TextView) itemView.findViewById(R.id.tv_pay_notice);
            desc = (TextView) itemView.findViewById(R.id.tv_pay_desc);
            check = (ImageView) itemView.findViewById(R.id.img_pay_check);
        }
    }
}
