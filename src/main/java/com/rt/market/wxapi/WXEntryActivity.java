/*
 * Handles WeChat callbacks for two flows chosen by an int extra. In the share flow, requests and
 * responses go to the Umeng WeChat handler. In the login flow, an authorization code is exchanged
 * for openid and unionid, which are then posted to the thirdLogin API. parseIntent reads the
 * extras, initialises LibMgrOfAuthWeiXin and routes the intent through handleIntent3, initAfter
 * starts the WeChat login, and onResp carries the result into onLoginSuccess, onLoginFailed or
 * onLoginCancel. The isClosed and isStopped flags, shared by initAfter, onStop, onResume and
 * handleIntent3, detect a return from WeChat with no reply.
 */
package com.rt.market.wxapi;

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
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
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
import com.umeng.socialize.b.c_2;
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
     * Assigned only in the TYPE_SHARE branch of handleIntent3, so it stays null in the login flow;
     * onReq, onResp and getWxApi check for that.
     */
    private UMWXHandler wxHandler;

    public static final int TYPE_SHARE = 1;
    public static final int TYPE_LOGIN = 2;

    public static final String className = WXEntryActivity.class.getName();
    /**
     * Both extra keys are prefixed with the full class name so they cannot collide with plain keys
     * such as IS_CANCEL.
     */
    public static final String EXTRA_TYPE = className + "type";
    public static final String EXTRA_BIND_TYPE = className + "bind_type";

    /**
     * An intent without EXTRA_TYPE keeps this default and is handled as a share callback.
     */
    private int type = TYPE_SHARE;
    private int bindType;

    private String openId;
    private String unionId;

    /**
     * isClosed is true only between initAfter starting a login and the next handleIntent3 call;
     * isStopped records that the activity has gone to the background since initAfter.
     */
    private boolean isClosed = false;
    private boolean isStopped = false;

    /**
     * The IS_CANCEL extra makes parseIntent or onNewIntent finish the instance before any WeChat
     * handling runs.
     */
    public static void startCancel(Activity activity){
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("IS_CANCEL",true);
        activity.startActivity(intent);
    }

    /**
     * Starts the login flow with bind type 9, the same value parseIntent uses as its default and
     * onResume checks for.
     */
    public static void startForBind(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, TYPE_LOGIN);
        bundle.putInt(EXTRA_BIND_TYPE, 9);
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_entry;
    }

    @Override
    protected void parseIntent(Bundle instanceState, Intent intent) {
        super.parseIntent(instanceState, intent);
        if (intent != null) {
            // Returning here skips both LibMgrOfAuthWeiXin.init and handleIntent3.
            if(intent.getBooleanExtra("IS_CANCEL",false)){
                finish();
                return;
            }
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_SHARE);
            bindType = intent.getIntExtra(EXTRA_BIND_TYPE, 9);
        }
        // Must run before handleIntent3, whose login branch hands the intent to
        // LibMgrOfAuthWeiXin.handleIntent.
        LibMgrOfAuthWeiXin.getInstance().init();
        handleIntent3(intent);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WXEntryActivity.class);
                // A tap on the root view while logged out counts as a cancelled login (AppCache
                // receives 1); when logged in the activity just closes.
                if (!UserSession.getInstance().isLoggedIn()) {
                    onLoginCancel();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initAfter() {
        super.initAfter();
        isStopped = false;
        // Share callbacks were already dispatched by handleIntent3 in parseIntent, so nothing is
        // left to do here.
        if (type == TYPE_SHARE) {
            finish();
        }

        // isClosed is set after parseIntent's handleIntent3 has cleared it, so onResume can detect
        // a return from WeChat that brought no reply.
        if (type == TYPE_LOGIN && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            isClosed = true;
            LibMgrOfAuthWeiXin.getInstance().login();
        }

        LogUtil.e("test ====> WXEntryActivity exInitAfter mIsClose = " + isClosed);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        // Set after super.onStop so the next onResume knows the activity was hidden, for example
        // while WeChat was in front.
        isStopped = true;
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // back from WeChat without any response: treat the login as cancelled
        if (isStopped && isClosed && bindType == 9) {
            // Android calls onNewIntent before onResume, and a WeChat reply arriving there runs
            // handleIntent3, which clears isClosed; so this cancel only fires when nothing came
            // back.
            onLoginCancel();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent.getBooleanExtra("IS_CANCEL",false)){
            finish();
        }else{
            // setIntent makes getIntent return the reply; handleIntent3 still uses the type read
            // at first launch, because type is not reread here.
            setIntent(intent);
            handleIntent3(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are forwarded only in the share flow; in the login flow they are ignored.
        if (type == TYPE_SHARE && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            if (wxHandler != null) {
                wxHandler.n().onReq(baseReq);
            }
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // In the share flow the response goes to the Umeng handler and the activity closes; the
        // return keeps it out of the login handling below.
        if (type == TYPE_SHARE && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            if (wxHandler != null && resp != null) {
                wxHandler.n().onResp(resp);
            }
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        // Any errCode other than ERR_OK, such as a user refusal, ends in onLoginFailed, which
        // passes 2 to AppCache.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The response is written into a bundle and rebuilt as a SendAuth.Resp so its code
                // field can be read.
                resp.toBundle(bundle);

                SendAuth.Resp sendResp = new SendAuth.Resp(bundle);
                // The code is exchanged only when it is non-empty and LibMgrOfAuthWeiXin still
                // reports a login in progress.
                if (!EmptyUtils.isEmpty(sendResp.code) && LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                    LibMgrOfAuthWeiXin.getInstance().getWeiXinToken(sendResp.code,
                            new LibMgrOfAuthWeiXin.AuthWeiXinImpl() {

                                @Override
                                public void onSuccessGetAccess(AuthWeiXinAccess access) {
                                    // A null access object produces no outcome here.
                                    if (access != null) {
                                        onWxLoginIds(access.openid, access.unionid);
                                    }
                                }

                                @Override
                                public void onError(String msg, int code) {
                                    // A failed token exchange is recorded as a cancellation (1),
                                    // not as a failure (2).
                                    onLoginCancel();
                                }
                            });
                }
                break;
            default:
                onLoginFailed();
                break;
        }
    }

    private void handleIntent3(Intent intent) {
        // Share path: fetches Umeng's WeChat handler, passes it the application context, the
        // WeChat platform config and authListener, then lets its IWXAPI parse the intent so onReq
        // and onResp are called back on this activity.
        switch (type) {
            case TYPE_SHARE:
                wxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(c_2.WEIXIN);
                wxHandler.a(getApplicationContext(), PlatformConfig.getPlatform(c_2.WEIXIN));
                wxHandler.c(authListener);
                if (getWxApi() != null) {
                    getWxApi().handleIntent(intent, this);
                }
                break;
            case TYPE_LOGIN:
                LibMgrOfAuthWeiXin.getInstance().handleIntent(intent, this);
                break;
            default:
                break;
        }
        // Cleared after every routed intent; this is what tells onResume that WeChat replied.
        isClosed = false;
    }


    private IWXAPI getWxApi() {
        // Returns null while wxHandler is unset, so the login flow never reaches the Umeng API
        // object.
        return wxHandler != null ? wxHandler.o() : null;
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(c_2 platform) {
        }

        @Override
        public void onComplete(c_2 platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(c_2 platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(c_2 platform, int action) {

        }
    };

    /**
     * The ids are kept in fields because handleFailed reads unionId from this.unionId when it
     * opens the binding screen.
     */
    private void onWxLoginIds(String openId, String unionId) {
        this.openId = openId;
        this.unionId = unionId;
        bindType = 9;
        requestThirdLogin(this.openId, unionId, bindType);
    }

    private void requestThirdLogin(final String openId, String unionId, int openType) {
        // Sends openType 9, both ids and the session client id; the reply is parsed into a
        // UserInfoBean.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("openType", 9);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("cid", UserSession.getInstance().getClientId());
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.thirdLogin);
        builder.setParams(params);
        builder.setResponseClass(UserInfoBean.class);
        builder.setCallback(new ResponseCallback() {

            @Override
            public void onFailed(int statusCode, int errno, String errmsg, Object obj) {
                handleFailed(statusCode, errno, errmsg, (UserInfoBean) obj);
            }

            @Override
            public void onSucceed(int statusCode, Object obj) {
                handleSuccess(statusCode, (UserInfoBean) obj);
            }

            public void handleSuccess(int statusCode, UserInfoBean bean) {
                super.onSucceed(statusCode, bean);
                // A successful call with no body is treated as a cancellation.
                if (bean != null) {
                    onLoginSuccess(bean);
                } else {
                    onLoginCancel();
                }
            }

            @Override
            public void onFailed(int statusCode, int rspCode, String msg) {
            }

            public void handleFailed(int statusCode, int errno, String errmsg, UserInfoBean bean) {
                // errno 2004 opens BindThirdPhoneActvity with the ids and leaves this activity
                // open; any other error with a message shows a toast and cancels.
                if (errno == 2004) {
                    BindThirdPhoneActvity.start(WXEntryActivity.this, 9, openId, WXEntryActivity.this.unionId);
                } else if (!EmptyUtils.isEmpty(errmsg)) {
                    ToastUtil.showLong(errmsg);
                    onLoginCancel();
                }
            }
        });
        builder.build().execute();
    }

    private void onLoginSuccess(UserInfoBean bean) {
        // Each of the three outcome methods first cancels any pending thirdLogin request, then
        // passes a status to AppCache and finishes: 0 with the user bean here.
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        AppCache.getInstance().put(0, bean);
        finish();
    }

    private void onLoginFailed() {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        AppCache.getInstance().put(2, null);
        finish();
    }

    private void onLoginCancel() {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        // Unlike the success and failure paths, a cancellation also calls cancelLogin on
        // LibMgrOfAuthWeiXin.
        LibMgrOfAuthWeiXin.getInstance().cancelLogin();
        AppCache.getInstance().put(1, null);
        finish();
    }

}
