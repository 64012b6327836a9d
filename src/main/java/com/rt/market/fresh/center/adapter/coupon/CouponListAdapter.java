/*
 * Turns a list of coupons into presenter rows once, when the adapter is built. Each non-null
 * coupon with voucher type "0" becomes a text row and each with type "1" a gift row, and every
 * non-null coupon is followed by a divider row. The items list and notifyDataChanged come from
 * BasePresenter, so the rows exist before any view asks for them.
 */
package com.rt.market.fresh.center.adapter.coupon;

import android.content.Context;

import com.rt.market.fresh.center.adapter.coupon.item.CouponGiftItem;
import com.rt.market.fresh.center.adapter.coupon.item.CouponSplitItem;
import com.rt.market.fresh.center.adapter.coupon.item.CouponTextItem;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.common.view.text.PriceFormatter;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

public class CouponListAdapter extends BasePresenter {

    private Context context;
    private ArrayList<SingleCoupon> coupons;
    private PriceFormatter callback;

    public CouponListAdapter(Context context, ArrayList<SingleCoupon> coupons, PriceFormatter callback) {
        super(context);
        this.context = context;
        this.coupons = coupons;
        this.callback = callback;
        buildItems();
    }

    /**
     * When EmptyUtils reports the list empty, items are left as they are and no change is
     * signalled. A coupon of any other type still gets a divider, so types "0" and "2" give text,
     * divider, divider.
     */
    private void buildItems() {
        if (!EmptyUtils.isEmpty(coupons)) {
            items.clear();
            for (SingleCoupon coupon : coupons) {
                if (coupon != null) {
                    if ("0".equals(coupon.voucherType)) {
                        items.add(new CouponTextItem(context, coupon, callback));
                    }
                    if ("1".equals(coupon.voucherType)) {
                        items.add(new CouponGiftItem(context, coupon));
                    }
                    items.add(new CouponSplitItem(context));
                }
            }
            notifyDataChanged();
        }
    }

}
