/*
 * Runs a QQ sign-in and turns its result into a server login. parseIntent reads the mode extras,
 * or finishes at once for a cancel launch, and initialises the Tencent auth manager. In login
 * mode, loadData starts the QQ auth, and onActivityResult forwards activity results to that
 * manager. The returned openid and union id are posted to the thirdLogin API. The response ends in
 * onLoginSuccess, onLoginFailed or onLoginCancel, or hands off to the phone-binding screen. Each
 * of those three cancels any pending thirdLogin request, reports an outcome code to AppCache (0
 * success, 1 cancel, 2 failure) and closes the activity.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.umeng.AuthTencentAccess;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthTencent;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthWeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class QQEntryActivity extends BaseSearchActivity implements IWXAPIEventHandler {


    /**
     * Extra keys are prefixed with the class name, so they cannot clash with other extras carried
     * by the same intent.
     */
    public static final String TAG = QQEntryActivity.class.getName();
    public static final String EXTRA_TYPE = TAG + "type";
    public static final String EXTRA_BIND_TYPE = TAG + "bind_type";
    public static final int TYPE_BIND = 1;
    public static final int TYPE_LOGIN = 2;

    /**
     * Changed only in parseIntent. An activity created with a null intent therefore stays in bind
     * mode and closes in loadData.
     */
    private int type = TYPE_BIND;
    private int bindType;
    private String openId;
    private String unionId;


    /**
     * The IS_CANCEL flag makes parseIntent on a new instance, or onNewIntent on an instance that
     * receives this intent, finish straight away.
     */
    public static void startCancel(Activity aActivity) {
        Intent lIntent = new Intent(aActivity, QQEntryActivity.class);
        lIntent.putExtra("IS_CANCEL", true);
        aActivity.startActivity(lIntent);
    }

    /**
     * Asks for login mode with bind type 1, the same value loginWithOpenId later forces.
     */
    public static void startLogin(Activity aActivity) {
        Bundle aBundle = new Bundle();
        aBundle.putInt(EXTRA_TYPE, TYPE_LOGIN);
        aBundle.putInt(EXTRA_BIND_TYPE, 1);
        Intent lIntent = new Intent(aActivity, QQEntryActivity.class);
        lIntent.putExtras(aBundle);
        aActivity.startActivity(lIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_entry;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent aIntent) {
        // Missing extras fall back to login mode and bind type 1. The early return after finish
        // skips the Tencent manager init, so a cancel launch sets nothing up.
        super.parseIntent(savedInstanceState, aIntent);
        if (aIntent != null) {
            boolean isCanceled = aIntent.getBooleanExtra("IS_CANCEL" , false );
            if( isCanceled ){
                finish();
                return;
            }//end if

            type = aIntent.getIntExtra(EXTRA_TYPE, TYPE_LOGIN);
            bindType = aIntent.getIntExtra(EXTRA_BIND_TYPE, 1);
        }

        LibMgrOfAuthTencent.getInstance().init();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tapping the background before a session exists reports a cancel (code 1) to AppCache.
        // Once logged in, the tap only closes the screen.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, QQEntryActivity.class);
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

        // Bind mode has nothing to do here and closes. The login branch below is skipped for it
        // because the type is not TYPE_LOGIN.
        if (type == TYPE_BIND) {
            finish();
        }

        // If the Tencent manager's exists() returns false, no login starts and the screen waits
        // for a background tap.
        if( type == TYPE_LOGIN
                && LibMgrOfAuthTencent.getInstance().exists() ){

            LibMgrOfAuthTencent.getInstance().login(this, new LibMgrOfAuthTencent.AuthTencentImpl() {
                @Override
                public void onSuccessGetAccess(final AuthTencentAccess aAccess, String aUnionId) {
                    // A null access result reports no outcome and leaves the screen open.
                    if( aAccess != null ){
                        loginWithOpenId( aAccess.openid , aUnionId );
                    }
                }//end onSuccessGetAccess(...)

                @Override
                public void onError(boolean aClicked, String aMessage, int aCode) {
                    // aClicked true is reported as a failure (code 2), false as a cancel (code 1).
                    if( aClicked ){
                        onLoginFailed();
                    }else{
                        onLoginCancel();
                    }
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A cancel intent closes the activity. Any other intent only replaces getIntent() and does
        // not start a new login.
        boolean isCanceled = intent.getBooleanExtra("IS_CANCEL" , false );
        if( isCanceled ){
            finish();
        }else{
            setIntent(intent);
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The Tencent manager receives the result before super, so the QQ auth started in loadData
        // can finish and call back the AuthTencentImpl.
        LibMgrOfAuthTencent.getInstance().onActivityResult( requestCode , resultCode , data );
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }


    /**
     * bindType is reset to 1 whatever the launch extra held, and the ids are kept in fields before
     * the request.
     */
    private void loginWithOpenId( String aOpenId , String aUnionId ) {
        openId = aOpenId;
        unionId = aUnionId;
        bindType = 1;
        requestThirdLogin( openId , unionId , (int) bindType );
    }

    /**
     * Posts the ids to the thirdLogin endpoint and parses the reply as UserInfoBean. A non-null
     * bean means success. A null bean, or any error other than 2004, is reported as a cancel,
     * after toasting the server message if there is one.
     */
    private void requestThirdLogin( final String aOpenId , final String aUnionId , int aOpenType ) {
        android.support.v4.util.ArrayMap<String, Object> apiParam = new android.support.v4.util.ArrayMap<>();
        // 1: QQ
        apiParam.put("openType", 1 );
        apiParam.put("openId", aOpenId );
        apiParam.put("unionId", aUnionId );

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.thirdLogin);
        builder.setParams( apiParam );
        builder.setResponseClass( UserInfoBean.class );
        builder.setCallback(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onFailed(int action, int errCode, String errMessage, UserInfoBean data) {
                // 2004: the account still has to be bound to a phone number
                if (errCode == 2004) {
                    BindThirdPhoneActvity.start(QQEntryActivity.this, 1, aOpenId, aUnionId);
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
     * Also calls the WeChat manager's cancelLogin before reporting 1.
     */
    private void onLoginCancel() {
        ApiRequest.cancel(AppContext.getInstance().wirelessAPI.thirdLogin);
        LibMgrOfAuthWeiXin.getInstance().cancelLogin();
        AppCache.getInstance().onThirdLoginResult(1, null);
        finish();
    }

}
