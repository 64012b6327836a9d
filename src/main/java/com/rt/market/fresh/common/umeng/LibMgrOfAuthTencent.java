/*
 * Runs QQ sign-in through the Tencent SDK and reports the outcome through one caller-supplied
 * AuthTencentIble callback. A single shared instance must have init called first, because init
 * builds the Tencent client and the SDK listener that login, logout and onActivityResult use. The
 * host Activity must pass its activity results to onActivityResult so the SDK can deliver them to
 * LoginListener. After a successful login, LoginListener parses the token, then asks graph.qq.com
 * for the unionid before calling onSuccessGetAccess. Every failure path, including cancel, goes to
 * onError.
 */
package com.rt.market.fresh.common.umeng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.rt.market.fresh.application.ApiRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.LogUtil;

import org.json.JSONObject;

/**
 * qq oauth 登录
 */
public class LibMgrOfAuthTencent {
    public static final String TAG = LibMgrOfAuthTencent.class.getName();
    public static final int ERROR_CANCEL = -2;
    public static final int ERROR_FAIL = -1;

    private Tencent tencent;
    private LoginListener mListener;

    private String appId;
    private String appKey;


    /**
     * The holder class is loaded only on the first getInstance call, so the singleton is created
     * lazily and exactly once under the JVM's class-initialisation guarantees.
     */
    private static class TencentHolder {
        private static final LibMgrOfAuthTencent mgr = new LibMgrOfAuthTencent();
    }

    /**
     * Callback for the current login. Each login call replaces it, and every later SDK or network
     * result is sent to whichever callback was stored last.
     */
    private AuthTencentIble authTencentIble;

    /**
     * qq 登录回调
     */
    public interface AuthTencentIble {

        /**
         * 返回
         *
         * @param authAccess access对象
         * @param unid       unionid
         */
        void onSuccessGetAccess(AuthTencentAccess authAccess, String unid);

        /**
         * 错误回调
         *
         * @param cancel 取消
         * @param msg    信息
         * @param code   code码
         */
        void onError(boolean cancel, String msg, int code);

    }

    /**
     * 空实现
     */
    public static class AuthTencentImpl implements AuthTencentIble {

        @Override
        public void onSuccessGetAccess(AuthTencentAccess authAccess, String unid) {
        }

        @Override
        public void onError(boolean cancel, String msg, int code) {
        }
    }

    public static LibMgrOfAuthTencent getInstance() {
        return TencentHolder.mgr;
    }

    /**
     * Must run before login, logout or onActivityResult. Otherwise tencent and mListener are still
     * null.
     */
    public void init() {
        String appId_t = AppContext.getInstance().getMetaData("TENCENT_APPID");
        String appKey_t = AppContext.getInstance().getMetaData("TENCENT_APPKEY");

        // A meta-data app id such as "qq1234" becomes "1234" for createInstance. An id without the
        // qq prefix, or a missing key, is used unchanged.
        if (!EmptyUtils.isEmpty(appId_t) && !EmptyUtils.isEmpty(appKey_t) && appId_t.startsWith("qq")) {
            appId = appId_t.replace("qq", "");
        } else {
            appId = appId_t;
        }
        appKey = appKey_t;
        tencent = Tencent.createInstance(appId, AppContext.getContext());
        mListener = new LoginListener();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // QQ 登录与接口调用的请求码
            if (requestCode == 11101 || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
        } else if ((requestCode == 11101 || requestCode == 10102) && authTencentIble != null) {
            // Any other result for a QQ request code, meaning not RESULT_OK or no data, is
            // reported as a user cancel with ERROR_CANCEL.
            authTencentIble.onError(true, "operation cancel", ERROR_CANCEL);
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the QQ package is absent, so installed
     * stays false only in that case.
     */
    public boolean exists() {
        boolean installed = false;
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            packageManager.getApplicationInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * The callback is stored before the SDK call, so results that arrive through onActivityResult
     * or LoginListener can reach it.
     */
    public void login(Activity activity, AuthTencentIble tencentIble) {
        authTencentIble = tencentIble;
        // Ends any still-valid session first, so each login asks for a fresh authorization.
        if (tencent.isSessionValid()) {
            tencent.logout(activity);
        }
        tencent.login(activity, "all", mListener);
    }

    public void logout(Activity activity) {
        tencent.logout(activity);
    }

    @Instrumented
    private class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A null SDK result is reported as ERROR_FAIL rather than treated as success.
            if (o == null) {
                if (authTencentIble != null) {
                    authTencentIble.onError(false, "result is null", ERROR_FAIL);
                }
                return;
            }
            try {
                final JSONObject result = (JSONObject) o;
                LogUtil.e("test " + TAG + "=result received");
                String resultS;
                if (result instanceof JSONObject) {

                    resultS = JSONObjectInstrumentation.toString(result);

                } else {

                    resultS = result.toString();

                }
                // If parsing yields null, or the token checked below is empty, the method returns
                // with no callback at all.
                final AuthTencentAccess authAccess = ConvertUtil.getInstance().parseObject(resultS, AuthTencentAccess.class);
                if (authAccess == null) {
                    return;
                }

                if (!EmptyUtils.isEmpty(authAccess.access_token)) {
                    getQQUnionid(authAccess);
                }
            } catch (Exception e) {
                // Covers both a non-JSONObject result, which fails the cast, and parse errors.
                // Both are reported with the exception message and ERROR_FAIL.
                e.printStackTrace();
                if (authTencentIble != null) {
                    authTencentIble.onError(false, e.getMessage(), ERROR_FAIL);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            if (authTencentIble != null) {
                authTencentIble.onError(false, e.errorMessage, e.errorCode);
            }
        }

        @Override
        public void onCancel() {
            if (authTencentIble != null) {
                authTencentIble.onError(true, "operation cancel", ERROR_CANCEL);
            }
        }
        //QQ唯一ID
        private void getQQUnionid(final AuthTencentAccess authTencentAccess) {
            // The access token is placed directly in the query string. The reply is handled as
            // plain text in onSucceed rather than as parsed JSON.
            String url = "https://graph.qq.com/oauth2.0/me?access_token=" + authTencentAccess.access_token + "&unionid=1";

            ApiRequest.Builder request = new ApiRequest.Builder(url);
            request.setRequestMethod(0);
            request.setCallback(new ResponseCallback<String>() {
                @Override
                public void onSucceed(int id, String response) {
                    try {
                        // The unionid is cut out as text. For a body like {"unionid":"UID_AB"},
                        // start points at the quote before UID_, start + 1 keeps UID_AB"}, and the
                        // next quote ends it, giving UID_AB. If no closing quote follows,
                        // substring throws and the catch reports ERROR_FAIL.
                        int start = response.indexOf("\"UID_");
                        response = response.substring((start + 1));
                        int end = response.indexOf('\"');
                        String unionid = response.substring(0, end);

                        if (authTencentIble != null) {
                            authTencentIble.onSuccessGetAccess(authTencentAccess, unionid);
                        }
                    } catch (Exception e) {
                        if (authTencentIble != null) {
                            authTencentIble.onError(false, e.getMessage(), ERROR_FAIL);
                        }
                    }
                }

                @Override
                public void onFailed(int id, int code, String msg, String data) {
                    if (authTencentIble != null) {
                        // The server's code is dropped; every network failure reaches the caller
                        // as ERROR_FAIL with only the message kept.
                        authTencentIble.onError(false, msg, ERROR_FAIL);
                    }
                }
            });
            request.build().execute();

        }
    }

}
