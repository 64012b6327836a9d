/*
 * Settings screen offering three actions: an about page, clearing the image cache, and logging
 * out. When the views are set up, the logout row is hidden for signed-out users, click listeners
 * are attached, and a fixed version label is set. The current picture cache size is then fetched
 * through UiHandler's supplier/consumer pair and written into picCacheText. That label doubles as
 * state: clearCache asks for confirmation only when it is non-empty, and blanks it once the cache
 * is cleared. Logout also goes through a confirmation dialog before LogoutManager's request, and
 * each click is recorded as a track event on page 47.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.center.request.LogoutManager;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import com.rt.market.fresh.application.UserSession;

import lib.core.callback.Action;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.handler.UiHandler;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 设置页面
 */
public class AuchenSettingActivity extends BaseSearchActivity implements View.OnClickListener{

    public View clearCacheView;//清楚缓存
    public TextView picCacheText;
    public RelativeLayout aboutLayout;//关于
    public TextView versionText;//版本号
    public TextView loginOutText;//退出登录

    /**
     * Returns createTask(), which here only defers to the base class.
     */
    @Override
    protected Action createPresenter() {
        return createTask();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AuchenSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_setting_auchen;
    }

    @Override
    protected CommonCallbackBase createTask() {
        return super.createTask();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override protected void initViews() {
        super.initViews();
        clearCacheView = findViewById(R.id.rl_setting_clear_cache);
        picCacheText = (TextView) findViewById(R.id.tv_setting_pic_cache);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_setting_about);
        versionText = (TextView) findViewById(R.id.tv_setting_app_version);
        loginOutText = (TextView) findViewById(R.id.tv_login_out);
        // Signed-out users never see the logout entry, so logout() is reachable only if the user
        // was logged in when the views were built.
        if (!AppConfig.getInstance().isLogin()) {
            loginOutText.setVisibility(View.GONE);
        }
        initData();
    }

    private void initData() {
        aboutLayout.setOnClickListener(this);
        loginOutText.setOnClickListener(this);
        versionText.setText("1.1.2");
        clearCacheView.setOnClickListener(this);
        // The supplier computes the cache size and the consumer receives its return value. Any
        // exception leaves the size as an empty string, which later makes the clear-cache row do
        // nothing.
        UiHandler.getInstance().execute(new Supplier() {
            @Override public Object get() {
                String size = "";
                try {
                    size = AppConfig.getInstance().getPicCacheSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return size;
            }
        }, new Consumer() {
            @Override public void accept(Object result) {
                // Guards against the label field being null when the result arrives.
                if (picCacheText != null) {
                    picCacheText.setText((String) result);
                }
            }
        });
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
    protected void loadData() {

        super.loadData();
    }

    /**
     * Each branch records a click track before acting: position 5 for about, 6 for logout, 1 for
     * clearing the cache.
     */
    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_setting_about) {
            trackClick("2", "", "5");
            AboutActivity.start(this);
        } else if (i == R.id.tv_login_out) {
            trackClick("2", "", "6");
            logout();
        } else if (i == R.id.rl_setting_clear_cache) {
            trackClick("2", "", "1");
            clearCache();
        }
    }

    private void clearCache() {
        String clearStr = picCacheText.getText().toString();
        // An empty label means no size was read or the cache was already cleared on this screen,
        // so no dialog is shown.
        if (!"".equals(clearStr)) {
            new MaterialDialog.Builder(this).title((CharSequence) getString(R.string.hint))
                    .content(getString(R.string.setting_confirm_clear_cache)).positiveText(getString(R.string.confirm))
                    .negativeText(getString(R.string.cancel)).callback(new MaterialDialog.ButtonCallback() {

                @Override public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override public void onPositive(MaterialDialog dialog) {
                    // The loading indicator is shown inside the supplier, before
                    // AppConfig.clearCache runs. Errors are printed and swallowed, and the
                    // consumer still hides the indicator and blanks the size label, so further
                    // taps on the row do nothing until the screen is rebuilt.
                    UiHandler.getInstance().execute(new Supplier() {
                        @Override public Object get() {
                            LoadingManager.getInstance().show(AuchenSettingActivity.this, 0);
                            try {
                                AppConfig.getInstance().clearCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }, new Consumer() {
                        @Override public void accept(Object result) {
                            LoadingManager.getInstance().dismiss(AuchenSettingActivity.this, false);
                            picCacheText.setText("");
                        }
                    });
                }
            }).show();
        }
    }

    private void logout() {
        new MaterialDialog.Builder(this).title((CharSequence) getString(R.string.hint))
                .content(getString(R.string.content_loginout)).positiveText(getString(R.string.confirm))
                .negativeText(getString(R.string.cancel)).callback(new MaterialDialog.ButtonCallback() {

            @Override public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override public void onPositive(MaterialDialog dialog) {
                // Confirming starts the logout request, and the loading indicator spans from
                // request start to response finish.
                LogoutManager.getInstance().logout(new ApiCallback<LoginOutBean>() {
                    @Override public void onRequestStart(int taskId) {
                        super.onRequestStart(taskId);
                        LoadingManager.getInstance().show(AuchenSettingActivity.this, 0);
                    }

                    @Override public void onResponseFinish(int taskId) {
                        super.onResponseFinish(taskId);
                        LoadingManager.getInstance().dismiss(AuchenSettingActivity.this, false);
                    }

                    @Override public void onSucceed(int taskId, LoginOutBean data) {
                        super.onSucceed(taskId, data);
                        // Only a non-empty response ends the session. UserSession.logout receives
                        // the returned token, the main activity is opened on its center tab, and
                        // this screen finishes. An empty success body leaves the user on this
                        // screen with no message.
                        if (!ObjectUtils.isEmpty(data)) {
                            UserSession.getInstance().logout(data.token);
                            MainActivity.startCenterTab(AuchenSettingActivity.this);
                            AuchenSettingActivity.this.finish();
                        }
                    }

                    @Override public void onFailed(int taskId, int errorType, String errorDesc) {
                        super.onFailed(taskId, errorType, errorDesc);
                        // Empty error text shows no toast.
                        if (!ObjectUtils.isEmpty(errorDesc)) {
                            ToastUtils.show(errorDesc);
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Builds a track event for page 47 with the given type, column and position; every caller here
     * passes type "2" and an empty column.
     */
    private void trackClick(String trackType, String pageCol, String colPosition) {
        Track track = new Track();
        track.setTrack_type(trackType)
                .setPage_id("47")
                .setPage_col(pageCol)
                .setCol_position(colPosition);
        TrackHelper.recordTrack(track);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
