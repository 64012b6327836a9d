/*
 * Sends prepaid-card requests: one recharges a card and one validates it. Both use the same
 * five-field body from buildCardParams and differ only in endpoint and response handling. A
 * private constructor plus a holder class keep a single instance.
 */
package com.rt.market.fresh.center.request;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.center.bean.RechargeResponse;

import lib.core.callback2.ResponseCallback;

/**
 * 充值相关接口
 */
public class RechargeManager {

    private RechargeManager() {
    }

    private static class SingletonHolder {
        private static final RechargeManager INSTANCE = new RechargeManager();
    }

    public static final RechargeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 充值卡充值
     *
     * @param cardID     the card id
     * @param verifyCode the verify code
     */
    public void cardRecharge(String cardID, String verifyCode, int verifyCodeKind, String phoneNumber, int activity, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cardCardRecharge);
        builder.setResponseClass(RechargeResponse.class);
        builder.setParams(buildCardParams(cardID, verifyCode, verifyCodeKind, phoneNumber, activity));
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 验证充值卡是否有效
     *
     * @param cardID     the card id
     * @param verifyCode the verify code
     * @param activity   the activity
     */
    public void validateCard(String cardID, String verifyCode, int verifyCodeKind, String phoneNumber, int activity, ResponseCallback callback) {
        // Unlike cardRecharge, no response class is set here, so the reply is not typed as
        // RechargeResponse.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cardValidateCard);
        builder.setParams(buildCardParams(cardID, verifyCode, verifyCodeKind, phoneNumber, activity));
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Maps arguments to server keys: cardID goes to voucherId, verifyCode to captcha and
     * verifyCodeKind to captchaType. captchaType and activity are stored as boxed Integers,
     * whereas CouponManager sends activity as the string "1".
     */
    private ArrayMap<String, Object> buildCardParams(String cardID, String verifyCode, int verifyCodeKind, String phoneNumber, int activity) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("voucherId", cardID);
        params.put("captcha", verifyCode);
        params.put("captchaType", verifyCodeKind);
        params.put("phone", phoneNumber);
        params.put("activity", activity);
        return params;
    }
}
