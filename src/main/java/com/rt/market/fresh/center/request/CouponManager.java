/*
 * Sends the coupon-exchange request. A lazily created singleton builds an ApiRequest against the
 * card validate-or-recharge endpoint and parses the reply as ExchangeCouponResponse. The reply
 * goes to the caller's callback. Nothing is stored between calls.
 */
package com.rt.market.fresh.center.request;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.center.bean.ExchangeCouponResponse;

import lib.core.callback2.ResponseCallback;

/**
 * 优惠券网络接口
 */
public class CouponManager {

    public static CouponManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final CouponManager INSTANCE = new CouponManager();
    }

    /**
     * Exchange coupon.
     * 兑换优惠券
     *
     * @param cardNumber 券号
     * @param callback   the callback
     */
    public void exchangeCoupon(String cardNumber, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cardValidateOrRechargeCard);
        builder.setResponseClass(ExchangeCouponResponse.class);
        builder.setParams(buildParams(cardNumber));
        builder.setCallback(callback);
        // The Call returned by execute is discarded, so this class has no way to cancel a request
        // it started.
        builder.build().execute();
    }

    /**
     * Builds the exchange body. activity is always the string "1" and voucherId is the given card
     * number. phone is the bound phone read from UserSession at call time, so it reflects whoever
     * is logged in when the request is built.
     */
    public ArrayMap<String, Object> buildParams(String cardNumber) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activity", "1");
        params.put("voucherId", cardNumber);
        params.put("phone", UserSession.getInstance().getBindPhone());
        return params;
    }

}
