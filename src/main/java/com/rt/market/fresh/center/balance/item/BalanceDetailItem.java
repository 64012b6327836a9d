/*
 * Renders one balance change: an operation label chosen by bdOrderType and bdType, the time, and a
 * signed amount with a currency symbol. Some rows carry a jump icon and, when tapped, open either
 * the order detail or the balance detail screen for bdFormNo. The icon condition in
 * onBindViewHolder and the navigation condition in onDetailClick test the same cases, so they have
 * to change together.
 */
package com.rt.market.fresh.center.balance.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConstants;
import com.rt.market.fresh.center.activity.BalanceDetailActivity;
import com.rt.market.fresh.center.bean.Balance;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.order.activity.OrderDetailActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * balance详情 条目
 */
public class BalanceDetailItem extends BaseBalanceItem {
    private final Balance balance;

    public BalanceDetailItem(Context context, Balance balance) {
        super(context);
        this.balance = balance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_balance_detail, parent, false);
        return new DetailViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DetailViewHolder holder = (DetailViewHolder) viewHolder;

        //数据为空 直接返回
        if (EmptyUtils.isEmpty(balance)) {
            return;
        }

        //操作类型
        bindOperationText(holder.operationText);

        //更新时间
        holder.timeText.setText(balance.insDt);

        //钱数
        PriceFormatter priceFormatter = new PriceFormatter(context);
        BigDecimal bdPoint = balance.bdPoint;
        SpannableString pointSpannable;
        BigDecimal balanceZero = new BigDecimal(0);

        //保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00", AppConstants.decimalSymbols);
        // The amount is formatted to two decimals first, e.g. 5 becomes 5.00 and -5 becomes -5.00.
        String point = decimalFormat.format(bdPoint);
        if (bdPoint.compareTo(balanceZero) >= 0) {
            // Zero and positive amounts get an explicit plus sign before the currency symbol, e.g.
            // 5 becomes plus, symbol, 5.00.
            pointSpannable = priceFormatter.formatSpannable(new StringBuilder().append(priceFormatter.getPlusSign()).append(priceFormatter.getCurrencySymbol()).append(point).toString(), -2685365, 3, 0);
            holder.moneyText.setText(pointSpannable);
        } else {
            //在负号后插入货币符号
            StringBuilder stringBuilder = new StringBuilder(point);
            // Index 1 is just after the minus sign that DecimalFormat puts first, so -5.00 becomes
            // minus, symbol, 5.00.
            stringBuilder.insert(1, priceFormatter.getCurrencySymbol());
            pointSpannable = priceFormatter.formatSpannable(stringBuilder.toString(), -16777216, 3, 0);
            holder.moneyText.setText(pointSpannable);
        }

        //是否有跳转icon
        boolean isJump = false;
        // The icon shows for bdType 1, 2, 4, 5 or 9 with bdOrderType "1", and for bdType 3 with
        // any order type.
        if (balance.bdOrderType.equals("1")
                && (balance.bdType == 1 || balance.bdType == 2 || balance.bdType == 4 || balance.bdType == 5 || balance.bdType == 9)) {
            isJump = true;
        }
        if (balance.bdType == 3) {
            isJump = true;
        }
        // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
        holder.jumpIcon.setVisibility(isJump ? View.VISIBLE : View.INVISIBLE);

        // Every row gets a listener; onDetailClick decides whether a tap goes anywhere.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BalanceDetailItem.class);
                onDetailClick();
            }
        });
    }

    /**
     * 绑定操作类型文案
     */
    private void bindOperationText(TextView operationText) {
        //清空文字
        operationText.setText("");
        //设置参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) operationText.getLayoutParams();

        // Order type "0" adds a prefix string and a 7dp left margin; every other order type gets
        // 12dp and no prefix.
        switch (balance.bdOrderType) {
            case "0":
                operationText.setText(context.getString(R.string.balance_platform_fn));
                //设置参数
                layoutParams.setMargins(ConvertUtil.getInstance().dpToPx(context, 7.0F), 0, 0, 0);
                break;
            case "1":
                layoutParams.setMargins(ConvertUtil.getInstance().dpToPx(context, 12.0F), 0, 0, 0);
                break;
            default:
                layoutParams.setMargins(ConvertUtil.getInstance().dpToPx(context, 12.0F), 0, 0, 0);
                break;
        }
        operationText.setLayoutParams(layoutParams);

        //设置状态描述
        switch (balance.bdType) {
            case 1:
                operationText.append(context.getString(R.string.balance_operate_a));
                break;
            case 2:
                operationText.append(context.getString(R.string.balance_operate_b));
                break;
            case 3:
                operationText.append(context.getString(R.string.balance_operate_c));
                break;
            case 4:
                operationText.append(context.getString(R.string.balance_operate_a));
                break;
            case 5:
                operationText.append(context.getString(R.string.balance_operate_a));
                break;
            case 6:
                operationText.append(context.getString(R.string.balance_operate_d));
                break;
            case 7:
                operationText.append(context.getString(R.string.balance_operate_e));
                break;
            case 8:
                operationText.append(context.getString(R.string.balance_operate_f));
                break;

            case 9:
                operationText.append(context.getString(R.string.balance_operate_g));
                break;
        }
    }

    /**
     * The two checks are independent: order-linked types with order type "1" open the order
     * detail, and type 3 opens the balance detail, both keyed by bdFormNo.
     */
    private void onDetailClick(){
        if(balance.bdOrderType.equals("1") && (balance.bdType==1 || balance.bdType==2 ||balance.bdType==4 ||balance.bdType==5 || balance.bdType==9)){
            //带订单的跳转订单详情
            OrderDetailActivity.start(context, balance.bdFormNo);
        }
        if(balance.bdType==3){
            BalanceDetailActivity.start(context, balance.bdFormNo);
        }
    }

    @Override
    public int getItemType() {
        return 2;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView operationText;

        TextView timeText;

        TextView moneyText;

        View jumpIcon;

        public DetailViewHolder(View itemView) {
            super(itemView);
            operationText = (TextView) itemView.findViewById(R.id.tv_bd_operation);
            timeText = (TextView) itemView.findViewById(R.id.tv_bd_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_bd_money);
            jumpIcon = itemView.findViewById(R.id.iv_bd_jump);
        }
    }
}
