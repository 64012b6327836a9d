/*
 * Shows the chosen payment method on the submit page from the SubmitPayInfo in the latest
 * FMNetSubmit. bindPayType writes pay_name, or the submit_to_choose prompt when pay_name is empty,
 * and makes the whole row clickable with an arrow only when is_pay is "1". The click listener sits
 * on the row's root view and forwards to the SubmitListener's onSubmitEnd.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.submit.SubmitPresenter;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitPayInfo;
import lib.core.util.EmptyUtils;

/**
 * 提交页面的支付方式
 */

public class PayTypeRow extends SubmitRow {

    private SubmitPayInfo payInfo;
    private SubmitPresenter.SubmitListener listener;

    public PayTypeRow(Context context, SubmitPresenter.SubmitListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * A null submit keeps the previous payInfo; a submit whose order_pay is null clears it.
     */
    public void updatePayInfo(FMNetSubmit submit) {
        if (submit != null) {
            payInfo = submit.order_pay;
        }
    }

    @Override
    public int getType() {
        return SubmitRow.RowType.PAY_TYPE.getIndex();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PayTypeHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_submit_pay_type_row, parent, false);
            holder = new PayTypeHolder();
            holder.payText = (TextView) view.findViewById(R.id.tv_pay_type);
            holder.payArrow = (ImageView) view.findViewById(R.id.img_pay_type_right);
            view.setTag(holder);
        } else {
            // The cast relies on the recycled view having been inflated by this row, so its tag is
            // a PayTypeHolder.
            holder = (PayTypeHolder) view.getTag();
        }

        bindPayType(view, holder);

        return view;
    }

    private void bindPayType(View view, PayTypeHolder holder) {
        // With no payInfo, nothing is rebound, so a recycled view keeps its text, arrow and
        // listener.
        if (payInfo != null) {
            if (!EmptyUtils.isEmpty(payInfo.pay_name)) {
                holder.payText.setText(payInfo.pay_name);
            } else {
                holder.payText.setText(R.string.submit_to_choose);
            }

            // 可选择支付方式时，才显示箭头并响应点击
            if ("1".equals(payInfo.is_pay)) {
                holder.payArrow.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, PayTypeRow.class);
                        if (listener != null) {
                            // The click calls onSubmitEnd only when a listener was given.
                            listener.onSubmitEnd();
                        }
                    }
                });
            } else {
                holder.payArrow.setVisibility(View.GONE);
                // Clearing the listener stops a recycled view from keeping the handler of an
                // earlier selectable row.
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * 支付方式ViewHolder
     */
    private class PayTypeHolder {
        private TextView payText;
        private ImageView payArrow;
    }
}
