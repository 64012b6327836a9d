package com.rt.market.fresh.account.service;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.account.bean.RegisterBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;

import java.util.Map;

import lib.core.callback2.ResponseCallback;

/**
 * Description: 账号接口(注册协议, 注册, 登录)
 */
public class AccountService {

    /**
     * 静态内部类实现单例
     */
    private static class SingletonHolder {
        private static final AccountService INSTANCE = new AccountService();
    }

    public static AccountService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountService() {
    }

    /**
     * 登录注册协议文案
     */
    public void requestProtocol(ResponseCallback<LoginRegisterProtocolBean> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.loginRegistMsg);
        builder.setResponseClass(LoginRegisterProtocolBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    public void getRegisterProtocol(ResponseCallback<LoginRegisterProtocolBean> callback) {
        requestProtocol(callback);
    }

    /**
     * 手机号注册
     */
    public void register(String phone, String password, String confirmPassword, String captcha, ResponseCallback<RegisterBean> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("confirmPassword", confirmPassword);
        params.put("captcha", captcha);
        params.put("oauthType", "0");
        params.put("cid", UserSession.getInstance().getClientId());
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.register);
        builder.setParams(params);
        builder.setResponseClass(RegisterBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 登录, 回答原样交给回调(调用方自己解析错误码)
     */
    public void login(Map<String, Object> params, ResponseCallback<Object> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.login);
        builder.setParams(params);
        builder.setRawResponse(true);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
