/*
 * Builds the header row of the order detail list: a payment prompt or a live payment countdown,
 * the order number with copy actions, and the receiver's contact details and address. The
 * constructor copies the remaining payment time and its label from payBar. onBindViewHolder
 * chooses between the server's pay tip and a local countdown; when counting starts, it gives a
 * tick listener to the shared TimedTask. Each tick writes the remaining time back into payLimit,
 * reformats it through formatCountDown and redraws the most recently bound countdown TextView,
 * calling the pay listener whenever a tick reports zero or less.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.activity.FNOrderDetailActivity;
import com.rt.market.fresh.order.action.OrderActionListener;
import com.rt.market.fresh.order.bean.FNOrderDetail;

import lib.core.util.EmptyUtils;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

/**
 * 订单详情页头部(支付信息和收货人信息)
 */
public class OrderDetailHeaderAdapter extends OrderDetailBaseAdapter {
    private FNOrderDetail orderDetail;
    private FNOrderDetailActivity.OrderFlags callback;
    private String payLimitContent;
    private String orderId;
    /**
     * Set on each bind; the tick listener writes to whichever countdown view was bound last.
     */
    private TextView countDownText;
    private TimedTask countDownTimer;
    OrderActionListener payListener;

    /**
     * Remaining payment time in milliseconds. It starts from payBar.pay_limit, or 0 when payBar is
     * null, and each tick replaces it, clamped at 0.
     */
    private long payLimit = 0l;
    /**
     * Working state of formatCountDown, reassigned on every call.
     */
    private int countDownLevel;
    /**
     * Reused by formatCountDown and cleared at the start of each call; callers get the toString
     * copy.
     */
    private StringBuffer countDownBuilder = new StringBuffer();

    public OrderDetailHeaderAdapter(Context context, FNOrderDetail orderDetail, FNOrderDetailActivity.OrderFlags callback,
                                    TimedTask timedTask, OrderActionListener payListener) {
        super(context);
        this.orderDetail = orderDetail;
        this.callback = callback;
        countDownTimer = timedTask;
        this.payListener=payListener;
        if (orderDetail.payBar != null) {
            payLimit = orderDetail.payBar.pay_limit;
            payLimitContent = orderDetail.payBar.pay_limit_content;
        }
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder header = (HeaderViewHolder) holder;
        this.countDownText = header.countDownText;

        // With a null payBar, neither the tip nor the countdown view is touched.
        if (orderDetail.payBar != null) {
            // A local countdown is needed when the flags disallow actions and the server says the
            // order can still be paid.
            boolean needLocalPayTip = (!callback.allowAction && orderDetail.payBar.can_pay == 1);
            // The server's HTML tip is shown only when no local countdown is needed and
            // top_pay_bar is non-empty; it hides the countdown.
            if (!needLocalPayTip && !EmptyUtils.isEmpty(orderDetail.payBar.top_pay_bar)) {
                header.payTipText.setText(Html.fromHtml(orderDetail.payBar.top_pay_bar));
                header.payTipText.setVisibility(View.VISIBLE);
                header.countDownText.setVisibility(View.GONE);
            } else {
                if (needLocalPayTip) {
                    header.payTipText.setVisibility(View.GONE);
                    // A positive limit shows the label plus the formatted time as HTML and starts
                    // ticking; a zero limit hides both views.
                    if (payLimit > 0l) {
                        final String pay_limit_content = payLimitContent + context.getString(R.string.my_order_detail_fn_count_down, formatCountDown(payLimit));
                        header.countDownText.setText(Html.fromHtml(pay_limit_content));
                        header.countDownText.setVisibility(View.VISIBLE);
                        startCountDown();
                    } else {
                        header.countDownText.setVisibility(View.GONE);
                        header.payTipText.setVisibility(View.GONE);
                    }
                } else {
                    header.payTipText.setVisibility(View.GONE);
                    header.countDownText.setVisibility(View.GONE);
                }
            }
        }
        bindOrderId(header, orderDetail);
        bindReceiver(header, orderDetail);
    }

    private void bindOrderId(HeaderViewHolder holder, FNOrderDetail orderDetail) {
        // Kept in a field so both listeners read the id at click time.
        this.orderId = orderDetail.orderId;
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (orderId != null) {
                    ToastUtil.showShort(R.string.my_order_fn_copy_success);
                    EmptyUtils.copyToClipboard(context, orderId);
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        };
        holder.orderIdText.setOnLongClickListener(longClickListener);
        holder.copyIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, OrderDetailHeaderAdapter.class);
                if (orderId != null) {
                    ToastUtil.showShort(R.string.my_order_fn_copy_success);
                    EmptyUtils.copyToClipboard(context, orderId);
                }
            }
        });
        holder.orderIdText.setText(String.format(context.getResources().getString(R.string.my_order_detail_fn_order_num), orderId));
    }

    private void bindReceiver(HeaderViewHolder holder, FNOrderDetail orderDetail) {
        // Recharge orders hide the address block. All other orders read consignee fields directly,
        // so consignee must be non-null for them.
        if (orderDetail.rechargeInfo != null && orderDetail.rechargeInfo.isRecharge == 1) {
            holder.addressLayout.setVisibility(View.GONE);
        } else {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.receiverName.setText(orderDetail.consignee.name);
            // With no plain tel, only the masked number is shown; otherwise the masked number and
            // the full number appear on two lines.
            if (EmptyUtils.isEmpty(orderDetail.consignee.tel)) {
                holder.receiverTel.setText(orderDetail.consignee.mask_telphone);
            } else {
                StringBuilder tel = new StringBuilder();
                tel.append(orderDetail.consignee.mask_telphone).append("\n").append(orderDetail.consignee.tel);
                holder.receiverTel.setText(tel.toString());
            }

            StringBuilder s = new StringBuilder();
            // Province, city, area and address are joined with no separator.
            s.append(orderDetail.consignee.province).append(orderDetail.consignee.city).append(orderDetail.consignee.area).append(orderDetail.consignee.addr);
            holder.receiverAddress.setText(s);
        }
    }

    private String formatCountDown(long countDown) {
        countDownBuilder.setLength(0);
        final long hour = 1000 * 60 * 60;
        final long day = 24 * hour;
        // Thresholds: more than a day gives days+hours; more than an hour up to a day gives
        // hours+minutes; more than a minute up to an hour gives minutes+seconds; a minute or less
        // (including negatives) gives seconds. Each boundary falls to the lower level: 3 600 000
        // ms gives level 3, "60分0秒".
        if (countDown > day) {
            countDownLevel = 1;
        }
        if (countDown > hour && countDown <= day) {
            countDownLevel = 2;
        }
        if (countDown > 1000 * 60 && countDown <= hour) {
            countDownLevel = 3;
        }
        if (countDown <= 1000 * 60) {
            countDownLevel = 4;
        }
        switch (countDownLevel) {
            case 1:
                countDownBuilder.append(countDown / day);
                countDownBuilder.append("天");
                // Each level prints the larger unit, subtracts it, then prints the smaller.
                // Example at level 2: 3 723 000 ms gives 1 hour, remainder 123 000, so 2 minutes:
                // "1小时2分".
                countDown = countDown - ((countDown / day) * day);
                countDownBuilder.append(countDown / hour);
                countDownBuilder.append("小时");
                break;
            case 2:
                countDownBuilder.append(countDown / hour);
                countDownBuilder.append("小时");
                countDown = countDown - (countDown / hour) * hour;
                countDownBuilder.append(countDown / (1000 * 60));
                countDownBuilder.append("分");
                break;
            case 3:
                countDownBuilder.append(countDown / (1000 * 60));
                countDownBuilder.append("分");
                countDown = countDown - (countDown / (1000 * 60)) * (1000 * 60);
                countDownBuilder.append(countDown / (1000));
                countDownBuilder.append("秒");
                break;
            case 4:
                countDownBuilder.append(countDown / (1000));
                countDownBuilder.append("秒");
                break;
            default:
                break;
        }
        return countDownBuilder.toString();
    }

    public void startCountDown() {
        // Without a TimedTask nothing ticks, and the text keeps the value set at bind time.
        if (countDownTimer != null) {
            countDownTimer.setListener(new TimedTask.TickListener() {
                @Override
                public void onTick(long millis) {
                    payLimit = millis;
                    // Negative tick values are clamped to 0 before notifying payListener, so the
                    // redraw below shows "0秒".
                    if (payLimit <= 0l) {
                        payLimit = 0l;
                        if(payListener!=null){
                            payListener.onComplete();
                        }
                    }
                    // Redraws on every tick, including after completion, using the label copied in
                    // the constructor.
                    final String pay_limit_content = payLimitContent + context.getString(R.string.my_order_detail_fn_count_down, formatCountDown(payLimit));
                    countDownText.setText(Html.fromHtml(pay_limit_content));
                }
            });
            countDownTimer.start();
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView payTipText, countDownText, orderIdText, copyIdText,
                receiverName, receiverTel, receiverAddress;
        View addressLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            payTipText = (TextView) itemView.findViewById(R.id.tv_order_detail_pay_tip);
            countDownText = (TextView) itemView.findViewById(R.id.tv_order_detail_count_down);
            orderIdText = (TextView) itemView.findViewById(R.id.tv_order_detail_order_id);
            copyIdText = (TextView) itemView.findViewById(R.id.tv_order_detail_copy_id);
            addressLayout = itemView.findViewById(R.id.fl_order_detail_adr);
            receiverName = (TextView) itemView.findViewById(R.id.tv_receiver_name);
            receiverTel = (TextView) itemView.findViewById(R.id.tv_receiver_tel);
            receiverAddress = (TextView) itemView.findViewById(R.id.tv_receiver_adr);
        }
    }

}
