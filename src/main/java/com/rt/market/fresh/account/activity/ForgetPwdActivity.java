/*
 * First step of password recovery: the user enters a login account, and the server is asked
 * whether it exists and has a bound phone. The text watcher keeps the next button enabled only for
 * non-empty input, and the click handler sends that text to checkAccount. A known account with a
 * bound phone moves on to AuthCodeActivity and closes this screen, a known account without one
 * gets a dialog offering a call to customer service, and an unknown account gets a toast. Touches
 * outside the focused edit field hide the keyboard.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.UserAccountApi;
import com.rt.market.fresh.account.bean.CheckUserBean;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback.Action;
import lib.core.callback2.ResponseCallback;
import lib.core.util.DeviceUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 忘记密码（输入登录账号）
 *
 */
@Instrumented
public class ForgetPwdActivity extends BaseSearchActivity implements View.OnClickListener{
    private static final String CLASS_NAME = ForgetPwdActivity.class.getName();
    public ClearEditText accountEdit;
    public TextView nextButton;

    /**
     * Presenter creation reuses createTask, which in turn defers fully to the base class.
     */
    @Override
    protected Action createPresenter() {
        return createTask();
    }

    public ForgetPwdActivity() {
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected CommonCallbackBase createTask() {
        return super.createTask();
    }

    @Override
    protected void initViews() {
        super.initViews();
        accountEdit = (ClearEditText) findViewById(R.id.edt_forget_pwd_account);
        nextButton = (TextView) findViewById(R.id.tv_forget_pwd_next);

        bindListeners();

    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        accountEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterChanged(Editable s) {
                // Enables next for any text that EmptyUtils does not treat as empty.
                if (EmptyUtils.isEmpty(s.toString())) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        // 埋点开始
        Track track = new Track();
        track.setTrack_type("1").setPage_id("32").setPage_col("100142");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.forget_pwd_title));
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onForegrounded() {
        super.onForegrounded();
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_forget_pwd_next:
                // Re-checks the text, so an empty account is never sent even if the button was
                // left enabled.
                if(!EmptyUtils.isEmpty(accountEdit.getText().toString())){
                    checkAccount(accountEdit.getText().toString());
                }
                break;
        }
    }

    private void checkAccount(String accout) {
        // Shows a loading overlay while the check runs; the outcome is read from isUserExist and
        // isBindPhone, both compared with the string 1.
        UserAccountApi.getInstance().checkUser(accout, new ResponseCallback<CheckUserBean>() {

            @Override
            public void onSucceed(int what, CheckUserBean bean) {
                super.onSucceed(what, bean);
                if(!EmptyUtils.isEmpty(bean)){
                    if("1".equals(bean.isUserExist)){ // 用户名存在
                        if("1".equals(bean.isBindPhone)){   // 已绑定手机
                            // Hands the bound phone and a from_where value of 1 to
                            // AuthCodeActivity, then finishes so that going back does not return
                            // here.
                            Bundle bundle = new Bundle();
                            bundle.putInt("from_where", 1);
                            bundle.putString("user_phone", bean.phone);
                            AuthCodeActivity.start(ForgetPwdActivity.this, bundle);
                            finish();
                        }else{ // 未绑定手机，提示用户联系客服
                            showContactDialog();
                        }
                    }else{  // 用户名不存在
                        ToastUtil.showLong(getString(R.string.account_no_exist));
                    }
                }
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(ForgetPwdActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().setVisible(ForgetPwdActivity.this, false);
            }

            // Shows the server message if there is one; the base onFailed is not called.
            @Override
            public void onFailed(int what, int code, String msg) {
                if(!EmptyUtils.isEmpty(msg)){
                    ToastUtil.showLong(msg);
                }
            }
        });
    }

    /**
     * Builds a dialog whose positive button dials the customer-service number from string
     * resources and whose negative button only runs the base handling.
     */
    private void showContactDialog(){
        (new MaterialDialog.Builder(ForgetPwdActivity.this)).title((CharSequence) getString(R.string.hint))
                                                .content(getString(R.string.forget_pwd_please_bind_phone))
                                                .positiveText(getString(R.string.link_customer))
                                                .negativeText(getString(R.string.confirm))
                                                .callback(new MaterialDialog.ButtonCallback() {
            
            @Override
            public void onPositive(MaterialDialog dialog) {
                DeviceUtil.getInstance().call(ForgetPwdActivity.this, getString(R.string.customer_telephone));
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

        }).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same keyboard rule as the bind screen: a touch down outside the focused edit field hides
        // the keyboard, and the event is still dispatched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses strict bounds, so a touch exactly on the field's edge counts as outside; returns false
     * when nothing or a non-edit view has focus.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }

    // 隐藏软键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
