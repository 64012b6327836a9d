package com.rt.market.fresh.detail.loader;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.detail.bean.Coupon;
import com.rt.market.fresh.detail.bean.CouponGet;

import java.util.Observable;
import java.util.Observer;

import lib.core.callback2.ResponseCallback;

/**
 * 商品优惠券的加载与领取
 */
public class CouponLoader extends Observable {

    public static final int ACTION_LOAD = 0;
    public static final int ACTION_RECEIVE = 1;

    private Coupon coupon;
    private CouponGet couponGet;

    /**
     * 加载商品可领的优惠券
     */
    public void load(String goodsNo) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("goodsNo", goodsNo);

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.merchandiseVoucherList);
        builder.setParams(params);
        builder.setResponseClass(Coupon.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object object) {
                coupon = (Coupon) object;
                notifyResult(new CouponResult(ACTION_LOAD, 0, true, ""));
            }

            @Override
            public void onFailed(int what, int errorCode, String errorMsg) {
                notifyResult(new CouponResult(ACTION_LOAD, errorCode, false, errorMsg));
            }
        });
        builder.build().execute();
    }

    /**
     * 领取优惠券
     */
    public void receiveCoupon(int status, String voucherId) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("status", String.valueOf(status));
        params.put("va_seq", voucherId);

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.voucherGoodsGet);
        builder.setParams(params);
        builder.setResponseClass(CouponGet.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object object) {
                couponGet = (CouponGet) object;
                notifyResult(new CouponResult(ACTION_RECEIVE, 0, true, ""));
            }

            @Override
            public void onFailed(int what, int errorCode, String errorMsg) {
                notifyResult(new CouponResult(ACTION_RECEIVE, errorCode, false, errorMsg));
            }
        });
        builder.build().execute();
    }

    public Coupon getCouponData() {
        return coupon;
    }

    public CouponGet getCouponGet() {
        return couponGet;
    }

    public void release(Observer observer) {
        deleteObserver(observer);
    }

    private ArrayMap<String, Object> buildBaseParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    private void notifyResult(CouponResult result) {
        setChanged();
        notifyObservers(result);
    }

    /**
     * 加载或领取的结果
     */
    public static class CouponResult {
        public int action;
        public int code;
        public boolean success;
        public String message;

        public CouponResult(int action, int code, boolean success, String message) {
            this.action = action;
            this.code = code;
            this.success = success;
            this.message = message;
        }
    }
}
