/*
 * Sends a user name to the password-login user info endpoint to check the account before a
 * password login, through one lazily created shared instance. checkUser builds the request, parses
 * the reply into CheckUserBean and reports only through the callback.
 */
package com.rt.market.fresh.account.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.account.bean.CheckUserBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;

import lib.core.callback2.ResponseCallback;

/**
 * Description: 账号相关(密码登录, 快捷登录, 注册)
 */

public class UserAccountApi {
    /**
     * 验证模式
     */
    public interface CheckMode {
        int MODE_LOGIN = 1; //账号登录
        int MODE_CHANGE_PASSWORD = 2; //修改密码
        int MODE_REGISTER = 3; //账号注册
    }

    /**
     * 静态内部类实现单例
     */
    private static class SingletonHolder {
        /**
         * Built once, on the first getInstance call, through JVM class initialization.
         */
        private static final UserAccountApi INSTANCE = new UserAccountApi();
    }

    public static UserAccountApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UserAccountApi() {
    }

    /**
     * 密码登录, 获取用户信息
     */
    private String getPasswordUserInfoUrl() {
        // The endpoint is read from AppContext on each call.
        return AppContext.getInstance().wirelessAPI.passwordUserInfo;
    }

    /**
     * 参数
     */
    private ArrayMap<String, Object> createUserNameParams(String userName) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("userName", userName);
        return params;
    }

    /**
     * 密码登录, 校验用户
     *
     * @param userName 支持用户名,邮箱,手机
     */
    public void checkUser(String userName, ResponseCallback<CheckUserBean> callback) {
        // userName is sent unchanged under the key userName, whatever form it has.
        ApiRequest.Builder builder = new ApiRequest.Builder(getPasswordUserInfoUrl());
        builder.setParams(createUserNameParams(userName));
        builder.setResponseClass(CheckUserBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
