/*
 * Sends the logout request with the last login username and client id and parses the reply as
 * LoginOutBean. The resulting Call is tagged with this singleton. unregister passes the same
 * object to ApiRequest.cancel, so logout must run first for there to be anything tagged.
 */
package com.rt.market.fresh.center.request;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.center.bean.LoginOutBean;

import lib.core.callback2.Call;
import lib.core.callback2.ResponseCallback;

/**
 * 登出网络请求
 */
public class LogoutManager {

    public static LogoutManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LogoutManager INSTANCE = new LogoutManager();
    }

    private String getLogoutUrl() {
        return AppContext.getInstance().wirelessAPI.loginOut;
    }

    private ArrayMap<String, Object> buildLogoutParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Both values are read from UserSession when the request is built, not when the singleton
        // is created.
        params.put("userName", UserSession.getInstance().getLastLoginUsername());
        params.put("cid", UserSession.getInstance().getClientId());
        return params;
    }

    public void logout(ResponseCallback<LoginOutBean> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(getLogoutUrl());
        builder.setParams(buildLogoutParams());
        builder.setResponseClass(LoginOutBean.class);
        builder.setCallback(callback);
        Call call = builder.build().execute();
        // execute may return null; in that case no tag is set, and unregister has nothing tied to
        // this object.
        if (call != null) {
            call.setCachedValue(this);
        }
    }

    public void unregister() {
        ApiRequest.cancel(this);
    }
}
