/*
 * Runs the settings screen. It binds its rows, hides the password rows for guests, shows the app
 * version and fills in the cached image size through a supplier/consumer pair. loadData asks the
 * server for security info, which fills bindPhone, hasLoginPwd and hasPayPwd and relabels the
 * password rows. The click handler turns those three values into the "type" code passed to the
 * password screens, so their defaults (null, false, false) apply until the response arrives.
 * Clearing the cache and logging out each go through a confirmation dialog, and every click
 * records a track with a per-row position.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.SetLoginPwdActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppFlags;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.center.bean.SettingBean;
import com.rt.market.fresh.center.request.LogoutManager;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback.Action;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.handler.UiHandler;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;
import lib.core.util.ToastUtil;

@Instrumented
public class SettingActivity extends AccountOutActivity implements View.OnClickListener {

    /**
     * 清除图片缓存view
     */
    public View clearCacheView;

    /**
     * 图片缓存大小
     */
    public TextView picCacheText;

    /**
     * 修改登录密码view
     */
    public View loginPwdView;

    /**
     * 登录密码文字
     */
    public TextView loginPwdText;

    /**
     * 修改支付密码view
     */
    public View payPwdView;

    /**
     * 支付密码文字
     */
    public TextView payPwdText;

    /**
     * 关于我们view
     */
    public RelativeLayout aboutView;

    /**
     * app版本号
     */
    public TextView versionText;

    /**
     * 退出登录按钮
     */
    public TextView logoutText;

    /**
     * 修改登录密码底部间隔线
     */
    public View loginPwdLine;

    /**
     * 修改支付密码底部间隔线
     */
    public View payPwdLine;

    /**
     * 绑定手机号
     */
    private String bindPhone;

    /**
     * 启动设置Activity
     *
     * @param activity 启动当前Activity的Activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected CommonCallbackBase createTask() {
        return super.createTask();
    }

    @Override
    protected Action createPresenter() {
        // Returns the same object as createTask, which the compiler accepts only because a
        // CommonCallbackBase is also an Action.
        return createTask();
    }

    /**
     * Set only by updateSecurityTexts. Until then both read as false, so an early tap is treated
     * as "no password set".
     */
    private boolean hasLoginPwd = false;
    private boolean hasPayPwd = false;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        clearCacheView = findViewById(R.id.rl_setting_clear_cache);
        picCacheText = (TextView) findViewById(R.id.tv_setting_pic_cache);
        loginPwdView = findViewById(R.id.rl_setting_change_login_pwd);
        loginPwdText = (TextView) findViewById(R.id.tv_setting_login_pwd);
        payPwdView = findViewById(R.id.rl_setting_change_pay_pwd);
        payPwdText = (TextView) findViewById(R.id.tv_setting_pay_pwd);
        aboutView = (RelativeLayout) findViewById(R.id.rl_setting_about);
        versionText = (TextView) findViewById(R.id.tv_setting_app_version);
        logoutText = (TextView) findViewById(R.id.tv_login_out);
        loginPwdLine = findViewById(R.id.view_line_login_pwd);
        payPwdLine = findViewById(R.id.view_line_pay_pwd);
        // Runs last because it dereferences every view looked up above.
        initListeners();
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // Guests lose both password rows and their divider lines. Listeners are still attached
        // below, but a GONE view cannot be tapped.
        if (AppConfig.getInstance().isGuest()) {
            loginPwdView.setVisibility(View.GONE);
            payPwdView.setVisibility(View.GONE);
            loginPwdLine.setVisibility(View.GONE);
            payPwdLine.setVisibility(View.GONE);
        }
        aboutView.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        loginPwdView.setOnClickListener(this);
        payPwdView.setOnClickListener(this);
        versionText.setText(AppFlags.versionName);
        clearCacheView.setOnClickListener(this);
        // The supplier reads the cache size and returns "" if that throws. confirmClearCache later
        // treats "" as nothing to clear. The consumer checks picCacheText for null before writing
        // the label.
        UiHandler.getInstance().execute(new Supplier() {
            @Override
            public Object get() {
                String s = "";
                try {
                    s = UserSession.getInstance().getCacheSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }
        }, new Consumer() {
            @Override
            public void accept(Object s) {
                if (picCacheText != null) {
                    picCacheText.setText((String) s);
                }
            }
        });
        // Page-view track with the same page id that trackClick uses for the click tracks.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("47").setPage_col("");
        TrackHelper.recordTrack(track);
    }


    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.setting_titile));
    }

    @Override
    protected void onForegrounded() {
        super.onForegrounded();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Until this request answers, bindPhone is null and both password flags are false.
        requestSettingInfo();// 请求安全信息
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int tydId = v.getId();
        // A fresh bundle is made on every click, and only the two password branches fill it.
        Bundle bundle = new Bundle();
        if (tydId == R.id.rl_setting_about) {
            // 关于
            trackClick("2", "", "5");
            AboutActivity.start(SettingActivity.this);
        } else if (tydId == R.id.tv_login_out) {
            // 退出登陆
            trackClick("2", "", "6");
            confirmLogout();
        } else if (tydId == R.id.rl_setting_change_login_pwd) {
            // 修改登录密码
            trackClick("2", "", "2");
            // Login type is 0 when no login password is set. When one is set, it is 2 without a
            // bound phone and 1 with one. For example, hasLoginPwd=true and bindPhone="" gives 2.
            bundle.putInt("type", hasLoginPwd ? (EmptyUtils.isEmpty(bindPhone) ? 2 : 1) : 0);
            bundle.putString("bindPhone", bindPhone);
            SetLoginPwdActivity.start(this, bundle);
        } else if (tydId == R.id.rl_setting_change_pay_pwd) {
            // 修改支付密码
            trackClick("2", "", "3");
            // Pay type: with a bound phone it is 2 if a pay password is set, else 0. Without a
            // bound phone it is 3 if one is set, else 1. For example, bindPhone=null and
            // hasPayPwd=false gives 1.
            bundle.putInt("type", !EmptyUtils.isEmpty(bindPhone) ? (hasPayPwd ? 2 : 0) : (hasPayPwd ? 3 : 1));
            bundle.putString("bindPhone", bindPhone);
            bundle.putString("from", SetPayPwdActivity.FROM_SET);
            SetPayPwdActivity.open(this, bundle);
        } else if (tydId == R.id.rl_setting_clear_cache) {
            // 清理手机缓存
            trackClick("2", "", "1");
            confirmClearCache();
        }
    }

    /**
     * 请求设置页面信息
     */
    private void requestSettingInfo() {
        // The request targets the setIndex endpoint and parses the response into SettingBean. The
        // loading overlay is shown at start and hidden in onResponseFinish.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.setIndex);
        builder.setResponseClass(SettingBean.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                LoadingManager.getInstance().show(SettingActivity.this,0);
            }

            @Override
            public void onSucceed(int requestId, Object object) {
                super.onSucceed(requestId,object);
                // An empty response leaves bindPhone and both flags at their earlier values.
                if (!EmptyUtils.isEmpty(object)) {
                    SettingBean responseBody = (SettingBean) object;
                    bindPhone = responseBody.bindPhone;
                    updateSecurityTexts(responseBody);
                }
            }

            @Override
            public void onFailed(int requestId, int responseCode, String message, Object object) {
                super.onFailed(requestId,responseCode,message,object);
                if (!EmptyUtils.isEmpty(message)) {
                    ToastUtil.showLong(message);
                }
            }

            @Override
            public void onResponseFinish(int commandId) {
                super.onResponseFinish(commandId);
                LoadingManager.getInstance().setVisible(SettingActivity.this, false);
            }
        });
        builder.build().execute();
    }

    /**
     * 更新安全信息
     */
    private void updateSecurityTexts(SettingBean information) {

        // Only the exact string "1" counts as set. Null or any other value resets the flag to
        // false and labels the row "set" instead of "change". Calling equals on the literal keeps
        // a null field from throwing.
        if ("1".equals(information.isSetLoginPassword)) {
            hasLoginPwd = true;
            loginPwdText.setText(getString(R.string.text_change));
        } else {
            hasLoginPwd = false;
            loginPwdText.setText(getString(R.string.text_set));
        }
        if ("1".equals(information.isSetPayPassword)) {
            hasPayPwd = true;
            payPwdText.setText(getString(R.string.text_change));
        } else {
            hasPayPwd = false;
            payPwdText.setText(getString(R.string.text_set));
        }
    }

    /**
     * 确认清除缓存
     */
    private void confirmClearCache() {
        // An empty cache label (the initial state, a failed size lookup, or a label already
        // cleared) shows no dialog at all.
        if (!"".equals(picCacheText.getText().toString())) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.hint))
                    .content(getString(R.string.setting_confirm_clear_cache))
                    .positiveText(getString(R.string.confirm))
                    .negativeText(getString(R.string.cancel))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // A failure inside clearCache is only printed. The consumer still
                            // hides the loading overlay and blanks the label, so later taps do
                            // nothing until the size is read again.
                            UiHandler.getInstance().execute(new Supplier() {
                                @Override
                                public Object get() {
                                    LoadingManager.getInstance().show(SettingActivity.this, 0);
                                    try {
                                        UserSession.getInstance().clearCache();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object s) {
                                    LoadingManager.getInstance().setVisible(SettingActivity.this, false);
                                    picCacheText.setText("");
                                }
                            });
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    private void confirmLogout() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(SettingActivity.this);
        builder.title(getString(R.string.hint))
                .content(getString(R.string.content_loginout))
                .positiveText(getString(R.string.confirm))
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // On a non-empty success response, the toast shows the response's token
                        // field. The screen then opens the main activity's centre tab, resets the
                        // "app_show_coupon_window" preference to 0 and finishes itself. An empty
                        // response leaves the screen open.
                        LogoutManager.getInstance().logout(new ResponseCallback() {

                            @Override
                            public void onRequestStart(int requestId) {
                                super.onRequestStart(requestId);
                                LoadingManager.getInstance().show(SettingActivity.this,0);
                            }

                            @Override
                            public void onSucceed(int requestId, Object object) {
                                super.onSucceed(requestId,object);
                                if (!EmptyUtils.isEmpty(object)) {
                                    showToast(((LoginOutBean) object).token);
                                    MainActivity.startCenterTab(SettingActivity.this);
                                    Preferences.getInstance().applyInt("app_show_coupon_window", 0);
                                    SettingActivity.this.finish();
                                }
                            }

                            @Override
                            public void onFailed(int requestId, int responseCode, String message) {
                                super.onFailed(requestId,responseCode,message);
                                // Failure text is shown only when the server supplied a message.
                                if (!EmptyUtils.isEmpty(message)) {
                                    ToastUtil.showLong(message);
                                }
                            }

                            @Override
                            public void onResponseFinish(int commandId) {
                                super.onResponseFinish(commandId);
                                LoadingManager.getInstance().setVisible(SettingActivity.this, false);
                            }

                        });
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 埋点信息
     */
    private void trackClick(String trackType, String pageCol, String colPositon) {
        // Every click track uses page id "47". The column positions passed in are 1 for clear
        // cache, 2 for login password, 3 for pay password, 5 for about and 6 for logout.
        Track track = new Track();
        track.setTrack_type(trackType).setPage_id("47").setPage_col(pageCol).setCol_position(
                colPositon);
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
