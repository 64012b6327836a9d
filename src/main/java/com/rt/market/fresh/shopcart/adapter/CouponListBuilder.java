/*
 * Builds the shopping-cart coupon list as a series of row adapters: one title row, then a coupon
 * row and a divider row for each non-null coupon. getCouponPosition uses the same layout and the
 * stored coupon list to turn a voucher id into a row index. updateCouponItem takes such an index
 * to change one row's status. buildCouponList must run first so the stored list matches the rows.
 */
package com.rt.market.fresh.shopcart.adapter;

import android.content.Context;

import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.callback.CouponSelectListener;
import com.rt.market.fresh.shopcart.decor.coupon.CouponBaseAdapter;
import com.rt.market.fresh.shopcart.decor.coupon.GiftCouponAdapter;
import com.rt.market.fresh.shopcart.decor.coupon.NormalCouponAdapter;
import com.rt.market.fresh.shopcart.decor.coupon.SplitCouponAdapter;
import com.rt.market.fresh.shopcart.decor.coupon.TitleCouponAdapter;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

public class CouponListBuilder extends BasePresenter {
    /*上下文*/
    private Context context;
    /*优惠券回调*/
    private CouponSelectListener listener;
    /*优惠券列表*/
    private ArrayList<ShopCartCoupon> coupons;

    /**
     * 构造单元
     * @param context
     * @param listener
     */
    public CouponListBuilder(Context context, CouponSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 绑定优惠券列表
     * @param coupons
     */
    public void buildCouponList(ArrayList<ShopCartCoupon> coupons, String title) {
        this.coupons = coupons;
        // Clearing first makes each call replace the whole list instead of appending to it.
        itemManager.clear();
        itemManager.add(new TitleCouponAdapter(context, title));
        if (!EmptyUtils.isEmpty(coupons)) {
            for (ShopCartCoupon coupon : coupons) {
                if (coupon != null) {
                    // Coupons of type 4 get the gift row; every other type gets the normal row.
                    if (coupon.couponType == 4) {
                        itemManager.add(new GiftCouponAdapter(context, coupon, listener));
                    } else {
                        itemManager.add(new NormalCouponAdapter(context, coupon, listener));
                    }
                    itemManager.add(new SplitCouponAdapter(context));
                }
            }
        }
        notifyDataChanged();
    }

    /**
     * 优惠券在列表中的位置：标题之后，每张券占券和分隔两行；没有这张券时为 0（标题）
     * @param voucherId
     */
    public int getCouponPosition(String voucherId) {
        // Null coupons are skipped here just as in buildCouponList, so the indexes stay aligned;
        // for example, the third non-null coupon sits at 1 + 2 + 2 = 5. voucherId must be non-null
        // because equals is called on it.
        int position = 1;
        if (!EmptyUtils.isEmpty(coupons)) {
            for (ShopCartCoupon coupon : coupons) {
                if (coupon != null) {
                    if (voucherId.equals(coupon.voucherId)) {
                        return position;
                    }
                    position += 2;
                }
            }
        }
        return 0;
    }

    /**
     * 更新优惠券状态
     *
     * @param position
     * @param status
     */
    public void updateCouponItem(int position, int status) {
        ((CouponBaseAdapter) itemManager.get(position)).setStatus(status);
        // Only the changed row is refreshed, not the whole list.
        notifyItemChanged(position);
    }
}
