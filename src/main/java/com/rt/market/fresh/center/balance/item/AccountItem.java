/*
 * Shows the usable balance as a currency amount with two decimals, plus a withdraw button that
 * reacts to taps only when the balance is above zero; a tap calls ActionCallback.onShow(). The
 * presenter can swap the balance through setBalance(), and the new value shows the next time the
 * item is bound.
 */
package com.rt.market.fresh.center.balance.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConstants;
import com.rt.market.fresh.center.callback.ActionCallback;
import com.rt.market.fresh.common.view.text.PriceFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 账户中心Item
 */
public class AccountItem extends BaseBalanceItem {

    private BigDecimal balance;
    private ActionCallback callback;

    public AccountItem(Context context, BigDecimal balance, ActionCallback callback) {
        super(context);
        this.balance = balance;
        this.callback = callback;
    }

    /**
     * Only stores the value; the row redraws after the owner calls notifyDataChanged().
     */
    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_balance_account, parent, false);
        return new AccountViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AccountViewHolder holder = (AccountViewHolder) viewHolder;

        PriceFormatter priceFormatter = new PriceFormatter(context);//价格显示格式化
        //变量
        String balanceStr;
        SpannableString balanceSpannable;

        //保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00", AppConstants.decimalSymbols);

        //账户余额
        balanceStr = decimalFormat.format(balance);
        BigDecimal balanceZero = new BigDecimal(0);
        // A zero or negative balance always shows as 0.00; for example, -3.2 is shown as 0.00.
        if (balance.compareTo(balanceZero) <= 0) {
            //余额为0 不可点
            balanceStr = decimalFormat.format(balanceZero);
            holder.withdrawButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_btn_grey_bg));
            // The listener is cleared explicitly because a recycled holder may still carry the
            // listener from an earlier positive-balance bind.
            holder.withdrawButton.setOnClickListener(null);
        } else {
            holder.withdrawButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_balance_btn_red_bg));
            holder.withdrawButton.setOnClickListener(withdrawListener);
        }
        // The currency symbol is prepended to the formatted amount, e.g. 12.5 becomes the symbol
        // followed by 12.50.
        balanceSpannable = priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + balanceStr, -2685365, 0, 2);
        holder.balanceText.setText(balanceSpannable);
    }

    @Override
    public int getItemType() {
        // View type 0 keeps this row apart from the title (1), detail (2) and footer (4) rows.
        return 0;
    }

    /**
     * One listener instance is shared by every bind of this item.
     */
    private View.OnClickListener withdrawListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, AccountItem.class);
            callback.onShow();
        }
    };

    class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView balanceText;

        View withdrawButton;

        public AccountViewHolder(View itemView) {
            super(itemView);
            balanceText = (TextView) itemView.findViewById(R.id.tv_ba_account);
            withdrawButton = itemView.findViewById(R.id.btn_ba_withdraw);
        }
    }
}
