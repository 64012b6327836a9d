/*
 * Handles both WeChat account binding and WeChat login, chosen by the type extra. In bind mode,
 * handleIntent2 builds Umeng's WeChat handler and lets its IWXAPI dispatch the intent; onReq and
 * onResp then forward the event to Umeng and close. In login mode, loadData starts the WeChat
 * login and the returned intent goes to LibMgrOfAuthWeiXin. onResp exchanges the auth code for a
 * token, and the openid and union id are posted to thirdLogin with the client id. isClosed and
 * isStopped together let onResume report a cancel when the user comes back from WeChat with no
 * answer. Outcomes reach AppCache as 0, 1 or 2 before the activity closes.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
    public static final String TAG = WXEntryActivity.class.getName();
    public static final String EXTRA_TYPE = TAG + "type";
    public static final String EXTRA_BIND_TYPE = TAG + "bind_type";

    /**
     * Set only by handleIntent2 in bind mode and null in login mode, which is why onReq, onResp
     * and getWXApi check it.
     */
    private UMWXHandler umHandler;
    public static final int TYPE_BIND = 1;
    public static final int TYPE_LOGIN = 2;
    /**
     * parseIntent also defaults to TYPE_BIND when the extra is missing, so only an explicit login
     * launch takes the login path.
     */
    private int type = TYPE_BIND;
    private int bindType;
    private String openId;
    private String unionId;

    /**
     * isClosed is true from the moment loadData starts a login until an intent passes through
     * handleIntent2. isStopped is true once onStop has run since the last loadData.
     */
    private boolean isClosed = false;
    private boolean isStopped = false;

    public static void startCancel(Activity aActivity) {
        Intent lIntent = new Intent(aActivity, WXEntryActivity.class);
        lIntent.putExtra("IS_CANCEL", true);
        aActivity.startActivity(lIntent);
    }

    public static void startLogin(Activity aActivity) {
        Bundle aBundle = new Bundle();
        aBundle.putInt(EXTRA_TYPE, TYPE_LOGIN);
        // Bind type 9 is the value onResume requires before it treats a return as a cancel.
        aBundle.putInt(EXTRA_BIND_TYPE, 9);
        Intent lIntent = new Intent(aActivity, WXEntryActivity.class);
        lIntent.putExtras(aBundle);
        aActivity.startActivity(lIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_entry;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent aIntent) {
        super.parseIntent(savedInstanceState, aIntent);

        // A cancel launch returns before the WeChat manager init and handleIntent2. Otherwise the
        // launch intent itself goes to handleIntent2, so a WeChat callback that creates this
        // activity is handled too.
        if (aIntent != null) {
            boolean isCanceled = aIntent.getBooleanExtra("IS_CANCEL" , false );
            if( isCanceled ){
                finish();
                return;
            }//end if

            type = aIntent.getIntExtra(EXTRA_TYPE, TYPE_BIND);
            bindType = aIntent.getIntExtra(EXTRA_BIND_TYPE, 9);
        }

        LibMgrOfAuthWeiXin.getInstance().init();
        handleIntent2( aIntent );
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tapping the background before a session exists reports a cancel. Once logged in, it only
        // closes the screen.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WXEntryActivity.class);
                if (!UserSession.getInstance().isLoggedIn()) {
                    onLoginCancel();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        isStopped = false;
        if (type == TYPE_BIND) {
            finish();
        }

        // A login starts only if the manager is not already in one. isClosed is raised so that
        // onResume can tell this screen was left waiting for WeChat.
        if (type == TYPE_LOGIN && !LibMgrOfAuthWeiXin.getInstance().isLogin()){
            isClosed = true;
            LibMgrOfAuthWeiXin.getInstance().login();
        }

        LogUtil.e("test ====> WXEntryActivity exInitAfter mIsClose = " + isClosed);

    }


    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // The screen is shown without a title bar.
        titleBar.setVisibility(View.GONE);
    }


    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        // Set after super.onStop, so the next onResume knows the activity left the foreground.
        isStopped = true;
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();

        // back from a stopped WeChat login without a result: treat it as cancelled
        if (isStopped && isClosed && bindType == 9) {
            // Example: loadData starts the login (isClosed true) and WeChat covers the screen
            // (isStopped true). The user backs out without authorising, so no intent reaches
            // handleIntent2, and this reports a cancel. If WeChat does answer, onNewIntent runs
            // before onResume and handleIntent2 clears isClosed.
            onLoginCancel();
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A cancel intent closes the activity. Any other intent replaces getIntent() and is
        // dispatched through handleIntent2, which also clears isClosed.
        boolean isCanceled = intent.getBooleanExtra("IS_CANCEL" , false );
        if( isCanceled ){
            finish();
        }else{
            setIntent(intent);
            handleIntent2( intent );
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onReq(BaseReq req) {
        // In bind mode with no WeChat login in progress, the request goes to Umeng's WeChat event
        // handler and the activity closes. Otherwise requests are ignored.
        if( type == TYPE_BIND
            && !LibMgrOfAuthWeiXin.getInstance().isLogin() ){

            if (umHandler != null) {
                umHandler.getWXEventHandler().onReq(req);
            }//end if
            finish();
        }//end if

    }

    @Override
    public void onResp(BaseResp resp) {
        // Same bind-mode forwarding as onReq. Any other case is treated as a login response.
        if( type == TYPE_BIND
            && !LibMgrOfAuthWeiXin.getInstance().isLogin() ){

            if (umHandler != null && resp != null) {
                umHandler.getWXEventHandler().onResp(resp);
            }//end if
            finish();
        }else{
            Bundle bundle = new Bundle();
            // ERR_OK repacks the response into a SendAuth.Resp through a bundle to read the
            // authorisation code. Any other error code, a user cancel included, is reported as a
            // failure (code 2).
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    resp.toBundle(bundle);
                    SendAuth.Resp rp = new SendAuth.Resp(bundle);
                    // An empty code, or a manager no longer in a login, reports nothing and leaves
                    // the screen open.
                    if( !EmptyUtils.isEmpty(rp.code)
                        && LibMgrOfAuthWeiXin.getInstance().isLogin()){

                        // The code is exchanged for an access token. A non-null token leads to the
                        // server login with its openid and unionid, and a token error reports a
                        // cancel.
                        LibMgrOfAuthWeiXin.getInstance().getWeiXinToken(rp.code, new LibMgrOfAuthWeiXin.AuthWeiXinImpl() {
                            @Override
                            public void onSuccessGetAccess(AuthWeiXinAccess aAccessBean) {
                                if( aAccessBean != null ){
                                    loginWithOpenId( aAccessBean.openid , aAccessBean.unionid );
                                }//end if
                            }

                            @Override
                            public void onError(String aMessage, int aCode) {
                                onLoginCancel();
                            }
                        });
                    }//end if
                    break;

                default:
                    onLoginFailed();
                    break;

            }
        }
    }

    /**
     * Bind mode creates and configures a new Umeng WeChat handler on every call. Its IWXAPI then
     * delivers the intent to this activity's onReq or onResp. Login mode hands the intent to
     * LibMgrOfAuthWeiXin with this activity as handler. Whatever the type, isClosed is cleared
     * afterwards.
     */
    private void handleIntent2( Intent aIntent ){


        switch (type) {
            case TYPE_BIND:
                umHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
                umHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
                umHandler.setAuthListener( authListener );

                if( getWXApi() != null ){
                    getWXApi().handleIntent( aIntent , this);
                }
                break;

            case TYPE_LOGIN:
                LibMgrOfAuthWeiXin.getInstance().handleIntent( aIntent , this);
                break;
        }//end switch

        isClosed = false;
    }

    /**
     * Returns null until handleIntent2 has created the Umeng handler in bind mode.
     */
    private IWXAPI getWXApi() {
        if( umHandler != null ){
            return umHandler.getWXApi();
        }else{
            return null;
        }//end if
    }

    /**
     * All four callbacks are empty, so Umeng's bind-mode auth outcome produces no action in this
     * activity.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) { }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) { }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) { }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) { }
    };


    /**
     * bindType is forced to 9, so onResume's cancel check still applies after the ids arrive.
     */
    private void loginWithOpenId( String aOpenId , String aUnionId ) {
        openId = aOpenId;
        unionId = aUnionId;
        bindType = 9;
        requestThirdLogin( openId , unionId , (int) bindType );
    }

    /**
     * Besides the ids, the request carries the client id from UserSession. A non-null bean means
     * success. Error 2004 opens the phone-binding screen with type 9. Other errors toast any
     * message and report a cancel, and so does a null bean.
     */
    private void requestThirdLogin( final String aOpenId , String aUnionId , int aOpenType ) {
        android.support.v4.util.ArrayMap<String, Object> apiParam = new android.support.v4.util.ArrayMap<>();
        // 9: WeChat
        apiParam.put("openType", 9 );
        apiParam.put("openId", aOpenId );
        apiParam.put("unionId", aUnionId );
        apiParam.put("cid", UserSession.getInstance().getClientId());

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.thirdLogin);
        builder.setParams( apiParam );
        builder.setResponseClass( UserInfoBean.class );
        builder.setCallback(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onFailed(int action, int errCode, String errMessage, UserInfoBean data) {
                // 2004: the account still has to be bound to a phone number
                if (errCode == 2004) {
                    BindThirdPhoneActvity.start(WXEntryActivity.this, 9, aOpenId, unionId);
                } else {
                    if( !EmptyUtils.isEmpty( errMessage ) ){
                        ToastUtil.showLong( errMessage );
                    }//end if
                    onLoginCancel();
                }
            }

            @Override
            public void onFailed(int action, int errCode, String errMessage) {
            }

            @Override
            public void onSucceed(int action, UserInfoBean data) {
                super.onSucceed(action, data);
                if (data != null) {
                    onLoginSuccess(data);
                } else {
                    onLoginCancel();
                }
            }
        });
        builder.build().execute();

    }//end requestThirdLogin(...)



    /**
     * Reports 0 with the user bean, then closes.
     */
    private void onLoginSuccess(UserInfoBean obj) {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        AppCache.getInstance().onThirdLoginResult(0, obj);
        finish();
    }

    /**
     * Reports 2 with no bean, then closes.
     */
    private void onLoginFailed() {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        AppCache.getInstance().onThirdLoginResult(2, null);
        finish();
    }

    /**
     * Also ends the WeChat manager's login state, so a later loadData can start a fresh login.
     */
    private void onLoginCancel() {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        LibMgrOfAuthWeiXin.getInstance().cancelLogin();
        AppCache.getInstance().onThirdLoginResult(1, null);
        finish();
    }


}
