/*
 * Handles WeChat SDK callbacks for login in one of two modes chosen from the launch intent. In
 * Umeng mode, requests and responses go to the Umeng WeChat handler and the screen closes. In
 * library mode, LibMgrOfAuthWeiXin starts WeChat authorization, the returned code is exchanged for
 * a token, and the openid and unionid are sent to the thirdLogin API. Every ending reports a code
 * to AppCache.onThirdLoginResult (0 success, 1 cancelled, 2 failed) and finishes the activity. The
 * isStopped and isClosed flags detect a user who returns from WeChat with no response.
 */
package com.calmebex.market.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.umeng.AuthWeiXinAccess;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthWeiXin;
import com.rt.market.fresh.wxapi.BindThirdPhoneActvity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.Map;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.LogUtil;
import lib.core.util.ToastUtil;

@Instrumented
public class WXEntryActivity extends BaseSearchActivity implements IWXAPIEventHandler {

    /**
     * Mode values for the type extra; a missing extra falls back to TYPE_UMENG.
     */
    public static final int TYPE_UMENG = 1;
    public static final int TYPE_LIB_AUTH = 2;

    /**
     * Extra keys carry the class name as a prefix, which keeps them from clashing with keys used
     * by other screens.
     */
    public static final String CLASS_NAME = WXEntryActivity.class.getName();
    public static final String EXTRA_TYPE = CLASS_NAME + "type";
    public static final String EXTRA_BIND_TYPE = CLASS_NAME + "bind_type";

    private UMWXHandler umWxHandler;

    private int type = TYPE_UMENG;
    /**
     * Set when exInitAfter launches WeChat login. handleIntent4 clears it when a WeChat intent
     * arrives, so it stays true only if the user came back without one.
     */
    private boolean isClosed = false;

    /**
     * Set in onStop and reset in exInitAfter, so onResume can tell a return from another app apart
     * from the first resume.
     */
    private boolean isStopped = false;

    /**
     * 9 is the only bind type this code sets or checks, and it matches the openType sent to
     * thirdLogin.
     */
    private int bindType;
    private String openId;
    private String unionId;

    /**
     * The IS_CANCEL extra makes the activity finish at once, through parseIntent for a new
     * instance or through onNewIntent for a running one. Starting it this way closes an existing
     * instance.
     */
    public static void start(Activity context) {
        Intent it = new Intent(context, WXEntryActivity.class);
        it.putExtra("IS_CANCEL", true);
        context.startActivity(it);
    }

    /**
     * Starts library mode, which launches WeChat authorization in exInitAfter.
     */
    public static void startBind(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, TYPE_LIB_AUTH);
        bundle.putInt(EXTRA_BIND_TYPE, 9);
        Intent it = new Intent(context, WXEntryActivity.class);
        it.putExtras(bundle);
        context.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_entry;
    }

    @Override
    protected void parseIntent(Bundle saveInstanceState, Intent intent) {
        super.parseIntent(saveInstanceState, intent);
        // With a null intent, type keeps its TYPE_UMENG default. An IS_CANCEL launch returns
        // early, so it skips both init and handleIntent4.
        if (intent != null) {
            if (intent.getBooleanExtra("IS_CANCEL", false)) {
                finish();
                return;
            }
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_UMENG);
            bindType = intent.getIntExtra(EXTRA_BIND_TYPE, 9);
        }
        // Runs before handleIntent4, which hands the intent to this manager in library mode.
        LibMgrOfAuthWeiXin.getInstance().init();

        handleIntent4(intent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // A tap on the root view cancels the login while the user is still logged out; otherwise
        // it only closes the screen.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WXEntryActivity.class);
                if (!UserSession.getInstance().isLoggedIn()) {
                    onLoginCancelled();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void exInitAfter() {
        super.exInitAfter();
        isStopped = false;

        // Umeng mode has already passed its intent on in parseIntent, so nothing is left to show.
        if (type == TYPE_UMENG) {
            finish();
        }

        if (type == TYPE_LIB_AUTH) {
            // Authorization starts only if the manager is not already logging in. isClosed marks
            // that the app is leaving for WeChat.
            if (!LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                isClosed = true;
                LibMgrOfAuthWeiXin.getInstance().login();
            }
        }
        LogUtil.e("test ====> WXEntryActivity exInitAfter mIsClose = " + isClosed);
    }

    @Override
    protected void setupTitleBar(TitleBar titlebar) {
        super.setupTitleBar(titlebar);
        titlebar.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        // Android calls onNewIntent before onResume, so a WeChat reply clears isClosed first.
        // Example: the user opens WeChat and presses back. onStop sets isStopped, isClosed stays
        // true, and this branch cancels the login.
        if (isStopped && isClosed && bindType == 9) { // back
            onLoginCancelled();
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("IS_CANCEL", false)) {
            finish();
        } else {
            // setIntent makes getIntent return the latest WeChat intent.
            setIntent(intent);
            handleIntent4(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are forwarded only in Umeng mode while the library login is idle; in every
        // other case they are ignored.
        if (type == TYPE_UMENG && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            if (umWxHandler != null) {
                umWxHandler.n().onReq(baseReq);
            }
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Umeng-mode responses are forwarded and the screen closes. Only library-mode responses
        // reach the switch below.
        if (type == TYPE_UMENG && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            if (umWxHandler != null && baseResp != null) {
                umWxHandler.n().onResp(baseResp);
            }
            finish();
            return;
        }

        Bundle data = new Bundle();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Copying the response into a Bundle and rebuilding it as SendAuth.Resp exposes
                // the authorization code.
                baseResp.toBundle(data);
                SendAuth.Resp resp = new SendAuth.Resp(data);
                // Nothing happens here if the code is empty or the manager reports no login in
                // progress.
                if (!EmptyUtils.isEmpty(resp.code) && LibMgrOfAuthWeiXin.getInstance().isLogin()) { // 成功

                    // The token exchange reports back through this callback. Only a non-null
                    // access continues to thirdLogin, and an error counts as a cancel.
                    LibMgrOfAuthWeiXin.getInstance().getWeiXinToken(resp.code, new LibMgrOfAuthWeiXin.AuthWeiXinImpl() {
                        @Override
                        public void onSuccessGetAccess(AuthWeiXinAccess access) {
                            if (access != null) {
                                loginWithThirdParty(access.openid, access.unionid);
                            }
                        }

                        @Override
                        public void onError(String error, int errorCode) {
                            onLoginCancelled();
                        }
                    });

                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_COMM:
            // All the listed error codes, and any other code, fall through to loginFail, which
            // reports result 2.
            default: // 失败
                loginFail();
                break;

        }
    }

    /**
     * In Umeng mode, it takes the WeChat handler from UMShareAPI, calls its a and c methods with
     * the platform config and authListener, and then passes the intent to the IWXAPI that getWxApi
     * returns, with this activity as the event handler. In library mode, the manager handles the
     * intent instead.
     */
    private void handleIntent4(Intent intent) {
        switch (type) {
            case TYPE_UMENG:
                umWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
                umWxHandler.a(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
                umWxHandler.c(authListener);
                if (getWxApi() != null)
                    getWxApi().handleIntent(intent, this);
                break;
            case TYPE_LIB_AUTH:
                LibMgrOfAuthWeiXin.getInstance().handleIntent(intent, this);
                break;
        }
        // A WeChat intent has now been handled, so onResume must not treat the next return as a
        // back press.
        isClosed = false;
    }

    private IWXAPI getWxApi() {
        // Null until handleIntent4 has set the handler in Umeng mode.
        return umWxHandler != null ? umWxHandler.o() : null;
    }

    /**
     * Registered with the Umeng handler in handleIntent4.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * The ids are kept in fields so the binding path in requestThirdLogin can pass the stored
     * unionId on.
     */
    private void loginWithThirdParty(String openId, String unionId) {
        this.openId = openId;
        this.unionId = unionId;
        bindType = 9;
        requestThirdLogin(this.openId, unionId, bindType);
    }

    private void requestThirdLogin(final String openId, String unionId, int thirdParty) {
        // Sends openType 9, both WeChat ids and the client id; the response is parsed into
        // UserInfoBean.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("openType", 9);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("cid", UserSession.getInstance().getClientId());
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.thirdLogin);
        builder.setParams(params);
        builder.setResponseClass(UserInfoBean.class);
        builder.setCallback(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onSucceed(int method, UserInfoBean userBean) {
                super.onSucceed(method, userBean);
                // A null bean counts as a cancelled login, not a success.
                if (userBean != null) {
                    loginSuccess(userBean);
                } else {
                    onLoginCancelled();
                }
            }

            @Override
            public void onFailed(int method, int errorType, String errorMsg) {
            }

            @Override
            public void onFailed(int method, int errorType, String errorMsg, UserInfoBean userBean) {
                // Error 2004 opens BindThirdPhoneActvity with type 9 and the ids, and this screen
                // stays open. Any other error with a message shows a toast and cancels; one with
                // an empty message does nothing.
                if (errorType == 2004) { // 需要绑定第三方
                    BindThirdPhoneActvity.start(WXEntryActivity.this, 9, openId, WXEntryActivity.this.unionId);
                } else if (!EmptyUtils.isEmpty(errorMsg)) {
                    ToastUtil.showLong(errorMsg);
                    onLoginCancelled();
                }
            }
        });

        builder.build().execute();
    }

    private void loginSuccess(UserInfoBean userBean) {
        // Each ending cancels a pending thirdLogin request before reporting, so a late reply
        // cannot report a second result.
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        AppCache.getInstance().onThirdLoginResult(0, userBean);
        finish();
    }

    private void loginFail() {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        AppCache.getInstance().onThirdLoginResult(2, null);
        finish();
    }

    private void onLoginCancelled() {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        // Only cancellation also resets the library login state; afterwards AppCache receives code
        // 1.
        LibMgrOfAuthWeiXin.getInstance().cancelLogin();
        AppCache.getInstance().onThirdLoginResult(1, null);
        finish();
    }
}
