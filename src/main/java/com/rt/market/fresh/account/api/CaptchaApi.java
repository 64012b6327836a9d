/*
 * Wraps the captcha endpoints behind one lazily created shared instance: requesting an SMS code, a
 * picture code and a mail code, fetching a bitmap from a url, and checking an SMS code the user
 * typed. Each public method builds an ApiRequest from an endpoint read from AppContext's
 * wirelessAPI at call time, a small parameter map and a choice of response handling, then executes
 * it. None of them returns a value, so results arrive only through the listener or callback passed
 * in. The CaptchaType values are the mode codes sent with a request to tell the server which flow
 * the code is for.
 */
package com.rt.market.fresh.account.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;

import lib.core.callback2.BitmapListener;
import lib.core.callback2.ResponseCallback;

/**
 * Description: 验证码
 */

public class CaptchaApi {
    /**
     * 验证码类型
     */
    public interface CaptchaType {
        int LOGIN_OR_REGISTER = 1; // 登录和有优惠券注册
        int FORGET_PASSWORD_PHONE = 2; // 忘记密码时，先验证手机用
        int THIRD_PARTY_PHONE = 3; // 第三方登录/注册时验证手机号
        int POST_REGISTER_PHONE = 4; // 后置注册验证手机号
        int FIRST_PHONE_OVER_LIMIT = 5; // 第一手机号（个人中心展示的手机号）超限输入错误 调用两次验证码接口
        int FORGET_PASSWORD_MAIL = 6; // 忘记密码时，先验证邮箱用
        int UNBIND_PHONE_MASKED = 7; // 解绑手机号获取验证码 展示掩码
        int UNBIND_PHONE_UNMASKED = 8; // 解绑手机号获取验证码 不展示掩码
        int REBIND_VERIFY_IDENTITY = 9; // 验证身份重新绑定发送验证码
        int REBIND_VERIFY_SWITCH_ACCOUNT = 10; // 验证身份重新绑定发送验证码，勾选切换账号时使用
        int REBIND_PHONE = 11; // 重新绑定手机号发送验证码
        int REBIND_OVER_LIMIT = 12; // 原手机号超限时，使用它重新绑定手机号
        int REBIND_ALREADY_BOUND = 13; // 重新绑定时第二个手机号或者邮箱已经绑定利用此接口重新绑定，想切换没有不绑定
    }

    /**
     * 静态内部类实现单例
     */
    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first touched, which only getInstance does; JVM class
         * initialization makes this lazy and runs it once, even across threads.
         */
        private static final CaptchaApi INSTANCE = new CaptchaApi();
    }

    public static CaptchaApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private CaptchaApi() {
    }

    /**
     * 短信验证码
     */
    private String getPhoneCodeUrl() {
        // Read on every call instead of being cached, so a change to AppContext's wirelessAPI
        // applies to the next request.
        return AppContext.getInstance().wirelessAPI.getPhoneCode;
    }

    /**
     * 图形验证码
     */
    private String getPicCodeUrl() {
        return AppContext.getInstance().wirelessAPI.getPicCode;
    }

    /**
     * 邮箱验证码
     */
    private String getMailCodeUrl() {
        return AppContext.getInstance().wirelessAPI.verificationCodeGetMailCode;
    }

    /**
     * 校验短信验证码
     */
    private String getCheckPhoneCodeUrl() {
        return AppContext.getInstance().wirelessAPI.verificationCodeCheckPhoneCode;
    }

    /**
     * 参数
     */
    private ArrayMap<String, Object> createPhoneParams(String phone, int mode) {
        // A fresh map is built for each request; mode is one of the CaptchaType codes and is boxed
        // into the map as an Integer.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("mode", mode);
        return params;
    }

    /**
     * 参数
     */
    private ArrayMap<String, Object> createPicParams(int mode) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mode", mode);
        return params;
    }

    /**
     * 参数
     */
    private ArrayMap<String, Object> createMailParams(int mode, String mail) {
        // The argument order here is mode then mail, the reverse of requestMailCaptcha's, so
        // callers passing values by position must keep them apart.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mail", mail);
        params.put("mode", mode);
        return params;
    }

    /**
     * 参数
     */
    private ArrayMap<String, Object> createCheckPhoneParams(String phone, String captcha, int channel) {
        // Unlike the request maps, this one sends channel, not mode, alongside the captcha the
        // user typed.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("channel", channel);
        params.put("captcha", captcha);
        return params;
    }

    /**
     * 请求一个短信验证码
     */
    public void requestSmsCaptcha(String phone, int mode, ResponseCallback<SmsCaptchaBean> callback) {
        // The reply is parsed into SmsCaptchaBean, which declares no fields, so the callback gets
        // only what that bean inherits from FMResponse.
        ApiRequest.Builder builder = new ApiRequest.Builder(getPhoneCodeUrl());
        builder.setParams(createPhoneParams(phone, mode));
        builder.setResponseClass(SmsCaptchaBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 图形验证码
     */
    public void requestPicCaptcha(int mode, ResponseCallback<PicCaptchaBean> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(getPicCodeUrl());
        builder.setParams(createPicParams(mode));
        builder.setResponseClass(PicCaptchaBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 请求一个邮箱验证码
     */
    public void requestMailCaptcha(String mail, int mode, ResponseCallback callback) {
        // No response class is set here; setRawResponse(true) is used instead, and the callback is
        // untyped.
        ApiRequest.Builder builder = new ApiRequest.Builder(getMailCodeUrl());
        builder.setParams(createMailParams(mode, mail));
        builder.setRawResponse(true);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 发起图形请求
     */
    public void sendRequest(String url, BitmapListener listener) {
        // The url is used as given, not taken from wirelessAPI, and no params are set; the request
        // is marked as an image request with a timeout value of 1000 and reports through a
        // BitmapListener.
        ApiRequest.Builder builder = new ApiRequest.Builder(url);
        builder.setTimeout(1000);
        builder.setImageRequest(true);
        builder.setCallback(listener);
        builder.build().execute();
    }

    /**
     * 校验短信验证码
     */
    public void checkPhoneCaptcha(String phone, String captcha, int channel, ResponseCallback callback) {
        // Like requestMailCaptcha, the result goes to an untyped callback as a raw response.
        ApiRequest.Builder builder = new ApiRequest.Builder(getCheckPhoneCodeUrl());
        builder.setParams(createCheckPhoneParams(phone, captcha, channel));
        builder.setRawResponse(true);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
