/*
 * Drives WeChat login: init() reads the app id and secret from config and registers a WeChat API
 * handle, login() and getToken() send SendAuth requests through it, and handleIntent() passes
 * WeChat's replies to a caller's handler. Once the caller has an authorization code,
 * getWeiXinToken() builds a GET URL to the access-token endpoint and reports either the parsed
 * AuthWeiXinAccess or an error through an AuthWeiXinIble callback. init() must run before any
 * method that calls mApi, because mApi stays null until then. mIsLogin is set by login() and
 * cleared by cancelLogin() or at the start of getWeiXinToken().
 */
package com.rt.market.fresh.common.umeng;

import android.content.Intent;

import com.rt.market.fresh.application.ApiRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.core.callback2.api.ResponseListener;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;

/**
 * Wechat related class
 */
public class LibMgrOfAuthWeiXin {
    public static final String TAG = LibMgrOfAuthWeiXin.class.getName();
    // 微信接口的路径，地址由 weixinHost() 给出
    private static final String APP_URL_WEIXIN_AUTH = "/sns/oauth2/access_token";
    private static final String APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID = "/cgi-bin/user/info?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN";
    private static final String ACTION_GET_USER_INFO = "/sns/userinfo";
    
    /**
     * Code passed to AuthWeiXinIble.onError when the token response cannot be parsed; the network
     * failure path passes the request's own response code instead.
     */
    public static final int ERROR_FAIL = -1;

    private IWXAPI mApi;
    /**
     * True from login() until cancelLogin() or getWeiXinToken() clears it; in this class only
     * isLogin() reads it.
     */
    private boolean mIsLogin;
    private String mAppId;
    private String mSecret;
    /**
     * Holder idiom: the JVM creates the single instance the first time getInstance() touches this
     * class, and class initialization guarantees that happens once even across threads.
     */
    private static class WeiXinHolder {
        private static final LibMgrOfAuthWeiXin mgr = new LibMgrOfAuthWeiXin();
    }

    public static LibMgrOfAuthWeiXin getInstance() {
        return WeiXinHolder.mgr;
    }

    /**
     * Get WeChat API object
     */
    public IWXAPI getIWXAPI() {
        return mApi;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getSecret() {
        return mSecret;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void cancelLogin() {
        mIsLogin = false;
    }

    /**
     * Initialize WeChat
     */
    public void init() {
        // Calling init() again re-reads both config values and replaces mApi with a new handle.
        mAppId = AppContext.getInstance().getConfig("WEIXIN_APPID");
        mSecret = AppContext.getInstance().getConfig("WEIXIN_APPSECRET");
        mApi = WXAPIFactory.createWXAPI(AppContext.getContext(), mAppId, false);
        mApi.registerApp(mAppId);
    }

    /**
     * Check if the client exists
     */
    public boolean exists() {
        return mApi.isWXAppInstalled();
    }

    /**
     * 处理微信发出的向第三方应用请求app message
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        mApi.handleIntent(intent, eventHandler);
    }

    /**
     * WeChat login
     */
    public void login() {
        // The flag is set before the request is sent, so it reads true even if WeChat never
        // answers.
        mIsLogin = true;
        final SendAuth.Req req = new SendAuth.Req();
        // The state string is sent with the request and comes back with WeChat's reply through
        // handleIntent().
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mApi.sendReq(req);
    }

    /**
     * Request context to get ACCESS_TOKEN
     */
    public void getToken() {
        final SendAuth.Req req = new SendAuth.Req();
        // Same request shape as login() but with the post_timeline scope, and mIsLogin is left
        // untouched.
        req.scope = "post_timeline";
        req.state = "none";
        mApi.sendReq(req);
    }

    /**
     * Request context to get user information
     *
     * @param at    access token
     * @param oid   openid
     * @return      the request parameters
     */
    public Map<String, String> getUser(String at, String oid) {
        // Only builds and returns the two parameters; sending them is left to the caller.
        final Map<String, String> weixinUserParam = new HashMap<String, String>();
        weixinUserParam.put("access_token", at);
        weixinUserParam.put("openid", oid);
        return weixinUserParam;
    }

    /**
     * Because param is a HashMap, the order of the four query pairs in the returned URL is not
     * fixed.
     */
    public String getWeiXinTokenUrl(String authorizeCode, String appId, String secret) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("appid", appId);
        param.put("secret", secret);
        param.put("code", authorizeCode);
        param.put("grant_type", "authorization_code");

        return getGenerateUrl(weixinHost() + APP_URL_WEIXIN_AUTH, param);
    }

    /** 微信接口的地址：系统属性 actogo.weixin，缺省为 App 接口地址下的 /weixin（替身服务器里的微信登录替身） */
    public static String weixinHost() {
        return System.getProperty("actogo.weixin", System.getProperty("actogo.server", "http://localhost:8080") + "/weixin");
    }

    /**
     * Get WeChat token
     */
    public synchronized void getWeiXinToken(String authorizeCode, final AuthWeiXinIble authWeiXinIble) {
        // The login flag is cleared as soon as a code arrives, before the network result is known.
        mIsLogin = false;

        String url = getWeiXinTokenUrl(authorizeCode, mAppId, mSecret);

        final ApiRequest.Builder builder = new ApiRequest.Builder(url);
        // The query parameters travel inside the URL itself, so no request body is set.
        builder.setRequestMethod(0);
        builder.setCallback(new ResponseListener() {
            @Override
            public void onRequestStart(int what) {
            }

            @Override
            public void onResponseFinish(int what) {

            }

            @Override
            public void onSucceed(int what, Object response) {
                // A null from parseObject is reported as onError with ERROR_FAIL; if
                // authWeiXinIble is null, both success and failure are dropped silently.
                String json = response.toString();
                AuthWeiXinAccess authWeiXinAccess = ConvertUtil.getInstance().parseObject(json, AuthWeiXinAccess.class);
                if (authWeiXinIble != null) {
                    if (authWeiXinAccess != null) {
                        authWeiXinIble.onSuccessGetAccess(authWeiXinAccess);
                    } else {
                        authWeiXinIble.onError("json convert error", ERROR_FAIL);
                    }
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String exceptionMsg, Object response) {
                // The message and response code are forwarded unchanged.
                if (authWeiXinIble != null) {
                    authWeiXinIble.onError(exceptionMsg, responseCode);
                }
            }

            @Override
            public void onProgress(long progress, long fileSize, boolean done) {
            }
        });
        final ApiRequest request = builder.build();
        request.execute();
    }

    /**
     * Joins key=value pairs with & after a ?, cleaning each value with removeSpecialCharacter, and
     * then encodes only quotes, braces and spaces across the whole string. Each value must be
     * non-null, because removeSpecialCharacter calls replace on it. A null or empty map leaves
     * actionUrl unchanged apart from that encoding. The last two replacements undo quote encoding
     * next to square brackets, so %22[ becomes [ and ]%22 becomes ].
     */
    private String getGenerateUrl (String actionUrl, Map<String, String> param) {
        StringBuilder builder = new StringBuilder();
        builder.append(actionUrl);
        if (param != null && param.size() > 0) {
            builder.append("?");
            Iterator<Map.Entry<String, String>> itr = param.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr.next();
                String key = entry.getKey();
                String value = removeSpecialCharacter(entry.getValue());

                builder.append(key).append('=').append(value);
                if (itr.hasNext()) {
                    builder.append('&');
                }
            }
        }
        String url = urlEncode(builder.toString());
        if (url.contains("%22["))
            url = url.replace("%22[", "[");
        if (url.contains("]%22"))
            url = url.replace("]%22","]");
        return url;
    }

    /**
     * Quotes are replaced first, so the % signs added later are never re-encoded; for example, a
     * b{"c"} becomes a%20b%7B%22c%22%7D.
     */
    private String urlEncode(String value) {
        value = value.replace("\"", "%22");
        value = value.replace("{", "%7B");
        value = value.replace("}", "%7D");
        value = value.replace(" ", "%20");
        return value;
    }

    /**
     * Drops quotes that wrap a JSON object or array, then every backslash; for example, "[1,2]"
     * becomes [1,2]. The ]\" rule must run before the backslash removal: [1]\" becomes [1],
     * whereas removing the backslash first would leave [1]" with no later rule to catch it.
     */
    private String removeSpecialCharacter(String value) {
        value = value.replace("\"{", "{");
        value = value.replace("}\"", "}");
        value = value.replace("\"[", "[");
        value = value.replace("]\"", "]");
        value = value.replace("]\\\"", "]");
        value = value.replace("\\", "");
        return value;
    }

    /**
     * Callback for getWeiXinToken(): each result calls one of the two methods, onSuccessGetAccess
     * with the parsed token data or onError with a message and code.
     */
    public interface AuthWeiXinIble {
        /**
         * 成功响应
         *
         * @param authWeiXinAccess 登录授权信息
         */
        void onSuccessGetAccess(AuthWeiXinAccess authWeiXinAccess);
        /**
         * 失败响应
         *
         * @param message   失败信息
         * @param code      失败code
         */
        void onError(String message, int code);
    }

    /**
     * Empty implementation, so callers can extend it and override only the method they need.
     */
    public static class AuthWeiXinImpl implements AuthWeiXinIble {
        @Override
        public void onSuccessGetAccess(AuthWeiXinAccess authWeiXinAccess) {

        }

        @Override
        public void onError(String message, int code) {

        }
    }
}
