package com.rt.market.fresh.account.request;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;

import lib.core.callback2.ResponseCallback;

/**
 * Description: 账号相关请求, 回调里带调用方的请求码
 */
public class AccountRequest {

    private static class SingletonHolder {
        private static final AccountRequest INSTANCE = new AccountRequest();
    }

    public static AccountRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountRequest() {
    }

    /**
     * 发送短信验证码
     */
    public void sendCaptcha(String phone, int requestCode, ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("mode", CaptchaApi.CaptchaType.LOGIN_OR_REGISTER);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.getPhoneCode);
        builder.setRequestCode(requestCode);
        builder.setParams(params);
        builder.setResponseClass(SmsCaptchaBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
