/*
 * Turns a list of coupons into recycler rows once, at construction. Each coupon becomes a voucher
 * or gift row chosen by its voucherType, followed by a separator row, and the presenter is then
 * told the data changed.
 */
package com.rt.market.fresh.center.coupon2;

import android.content.Context;

import com.rt.market.fresh.center.coupon.item.GiftItem;
import com.rt.market.fresh.center.coupon.item.SplitItem;
import com.rt.market.fresh.center.coupon.item.VoucherItem;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.common.view.text.PriceFormatter;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

/**
 * 功能：我的优惠券列表适配器
 */
public class CouponListAdapter extends BasePresenter {

    private Context context;
    private ArrayList<SingleCoupon> coupons;// 优惠券数据集合
    private PriceFormatter listener;// 金钱格式化助手

    public CouponListAdapter(Context context, ArrayList<SingleCoupon> data, PriceFormatter formatter) {
        super(context);
        this.context = context;
        this.coupons = data;
        this.listener = formatter;
        // buildItems runs only here, so later changes to the passed list are not reflected in the
        // rows.
        buildItems();
    }

    /**
     * 构建列表项
     */
    private void buildItems() {
        if (!EmptyUtils.isEmpty(coupons)) {
            items.clear();
            for (SingleCoupon single : coupons) {
                if (single != null) {
                    // A voucherType of "0" gives a voucher row and "1" gives a gift row; any other
                    // value adds only the separator, so a coupon of type "2" contributes one split
                    // row.
                    if ("0".equals(single.voucherType)) {
                        items.add(new VoucherItem(context, single, listener));
                    }
                    if ("1".equals(single.voucherType)) {
                        items.add(new GiftItem(context, single));
                    }
                    items.add(new SplitItem(context));
                }
            }
            notifyDataChanged();
        }
    }

}
