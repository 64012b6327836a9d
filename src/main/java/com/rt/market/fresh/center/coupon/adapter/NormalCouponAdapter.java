package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;

import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 普通代金券
 */
public class NormalCouponAdapter extends CouponAdapter {

    public NormalCouponAdapter(Context context, int status, SingleCoupon coupon) {
        super(context, status, coupon);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        NormalViewHolder holder0 = (NormalViewHolder) holder;
        holder0.useButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        holder0.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EmptyUtils.isEmpty(coupon.suitUrl)) {
                    new JsBridge().handleUrl(coupon.suitUrl);
                } else if ("0".equals(coupon.scopeType)) {
                    ToastUtil.showLong(context.getString(R.string.my_coupon_go_home));
                    MainActivity.startHomeTab(context);
                } else {
                    SearchListActivity.startVoucherSearch(context, coupon.voucherId);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
