/*
 * Lets a user switch the app between the "Dev", "Beta", "Preview" and "Online" environments, and
 * shows the device id and client id so they can be copied. Each button calls switchEnvironment
 * with its name. That method checks the network first. It then either logs out on the server
 * through requestLogout or goes straight to clearCacheAndRestart, and saves the new name in
 * AppConfig.currentEnv and in preferences. The restart step wipes the session, local directories
 * and location state. It then refreshes the app config and reopens MainActivity with a forced
 * refresh, finishing this screen.
 */
package com.rt.market.fresh.common.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.AppPaths;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;

import java.io.File;

import lib.core.bean.TitleBar;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.util.DeviceInfo;
import lib.core.handler.UiHandler;
import lib.core.util.ContextUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.FileUtil;
import lib.core.util.LogUtil;
import lib.core.util.NetworkUtil;
import lib.core.util.Preferences;
import lib.core.util.ToastUtil;

@Instrumented
public class ChangeEnvironmentActivity extends BaseSearchActivity {

    /**
     * One button per environment; applyEnvironmentColors keeps exactly the one matching
     * AppConfig.currentEnv in the main color and the rest black.
     */
    public TextView devBtn;
    public TextView betaBtn;
    public TextView previewBtn;
    public TextView onlineBtn;

    /**
     * Its layout text is kept as a label, because the device id is appended to it rather than
     * replacing it.
     */
    public TextView tv_did;

    /**
     * The client id is appended to the label; if the id is empty, a notice is appended instead and
     * no copy action is attached.
     */
    public TextView tv_cid;

    /**
     * Obtained on the first copy and reused afterwards; myClip is replaced on every copy.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_environment_change;
    }

    @Override
    protected void initViews() {
        super.initViews();

        devBtn = (TextView) findViewById(R.id.devBtn);
        betaBtn = (TextView) findViewById(R.id.betaBtn);
        previewBtn = (TextView) findViewById(R.id.previewBtn);
        onlineBtn = (TextView) findViewById(R.id.onlineBtn);
        tv_did = (TextView) findViewById(R.id.tv_did);
        tv_cid = (TextView) findViewById(R.id.tv_cid);

        // Each of the four listeners records the click through CrashTrail, then passes a fixed
        // name to switchEnvironment; these names must match the cases in applyEnvironmentColors,
        // or no button gets highlighted.
        devBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ChangeEnvironmentActivity.class);
                switchEnvironment("Dev");
            }
        });

        betaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ChangeEnvironmentActivity.class);
                switchEnvironment("Beta");
            }
        });

        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ChangeEnvironmentActivity.class);
                switchEnvironment("Preview");
            }
        });

        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ChangeEnvironmentActivity.class);
                switchEnvironment("Online");
            }
        });

        // Runs once when the views are built; nothing here repaints after a switch, because the
        // switch ends by finishing this activity.
        applyEnvironmentColors();
        LogUtil.d("deviceId:" + DeviceInfo.getDeviceId() + " cid:" + UserSession.getInstance().getClientId());
        tv_did.append(DeviceInfo.getDeviceId());
        // Long-press copying of the client id is only wired when an id exists, so an empty id can
        // never be copied.
        if (EmptyUtils.isEmpty(UserSession.getInstance().getClientId()))
            tv_cid.append("为空，关闭app,重新进入");
        else {
            tv_cid.append(UserSession.getInstance().getClientId());
            tv_cid.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyToClipboard(UserSession.getInstance().getClientId());
                    ToastUtil.showShort("cid复制成功！");
                    return true;
                }
            });
        }
        // The device id is always copyable, unlike the client id above.
        tv_did.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(DeviceInfo.getDeviceId());
                ToastUtil.showShort("deviceId复制成功！");
                return true;
            }
        });
    }

    /**
     * Puts text on the system clipboard under the label "id text", fetching the clipboard service
     * lazily on the first call.
     */
    private void copyToClipboard(String text) {
        if (myClipboard == null) {
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
        myClip = ClipData.newPlainText("id text", text);
        myClipboard.setPrimaryClip(myClip);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(this.getResources().getString(R.string.environmnet_title));
    }

    /**
     * Resets all four buttons to black, then colors only the current environment; for example,
     * currentEnv "Beta" leaves only betaBtn highlighted, and a value matching no case leaves all
     * four black.
     */
    private void applyEnvironmentColors() {
        devBtn.setTextColor(this.getResources().getColor(R.color.color_black));
        betaBtn.setTextColor(this.getResources().getColor(R.color.color_black));
        previewBtn.setTextColor(this.getResources().getColor(R.color.color_black));
        onlineBtn.setTextColor(this.getResources().getColor(R.color.color_black));
        switch (AppConfig.currentEnv) {
            case "Dev":
                devBtn.setTextColor(this.getResources().getColor(R.color.color_main));
                break;

            case "Beta":
                betaBtn.setTextColor(this.getResources().getColor(R.color.color_main));
                break;

            case "Preview":
                previewBtn.setTextColor(this.getResources().getColor(R.color.color_main));
                break;

            case "Online":
                onlineBtn.setTextColor(this.getResources().getColor(R.color.color_main));
                break;
        }
    }

    /**
     * With no network it only shows a toast and changes nothing. Otherwise it starts the logout or
     * restart work and then immediately sets and persists the new environment name under
     * "CURRENT_EVN". The name is therefore saved right away, not inside those callbacks.
     */
    private void switchEnvironment(String environmentName) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showLong(R.string.net_error_tip);
            return;
        }

        // A logged-in user is logged out on the server first, and the restart then happens from
        // the logout success callback; a guest goes directly to the restart.
        if (UserSession.getInstance().isLoggedIn()) {
            requestLogout();
        } else {
            // 否则清除缓存再重启应用
            clearCacheAndRestart();
        }
        AppConfig.currentEnv = environmentName;
        Preferences.getInstance().applyString("CURRENT_EVN", environmentName);
        ToastUtil.showLong(environmentName + getResources().getString(R.string.environmnet_toast_change_env_ing));
    }

    /**
     * Sends the last login username and client id to the logout endpoint and parses the reply as
     * LoginOutBean. A loading dialog covers the request from start to finish.
     */
    private void requestLogout() {
        android.support.v4.util.ArrayMap<String, Object> m = new android.support.v4.util.ArrayMap<>();
        m.put("userName", UserSession.getInstance().getLastLoginUsername());
        m.put("cid", UserSession.getInstance().getClientId());
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.loginOut);
        builder.setParams(m);
        builder.setResponseClass(LoginOutBean.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int taskId, Object cmd) {
                super.onSucceed(taskId, cmd);
                LoginOutBean b = (LoginOutBean) cmd;
                // Only a non-empty reply stores the returned token and triggers the restart; an
                // empty reply leaves the app as it is, with the loading dialog closed.
                if (!EmptyUtils.isEmpty(b)) {
                    UserSession.getInstance().setToken(b.token);
                    // 处理完再重启应用
                    clearCacheAndRestart();
                }
            }


            @Override
            public void onRequestStart(int taskId) {
                super.onRequestStart(taskId);
                // 显示加载中对话框
                LoadingManager.getInstance().show(ChangeEnvironmentActivity.this, 1);
            }


            // A failed logout only shows the server message, if there is one, so no cache clearing
            // or restart follows, while the new environment name has already been saved.
            @Override
            public void onFailed(int taskId, int err, String msg) {
                super.onFailed(taskId, err, msg);
                if (!EmptyUtils.isEmpty(msg)) ToastUtil.showLong(msg);
            }


            // Dismisses the dialog opened in onRequestStart whether the request succeeded or
            // failed.
            @Override
            public void onResponseFinish(int taskId) {
                super.onResponseFinish(taskId);
                LoadingManager.getInstance().dismiss(ChangeEnvironmentActivity.this, true);
            }
        });
        builder.build().execute();
    }

    /**
     * The Supplier does all the clearing and returns null, and the Consumer then rebuilds app
     * state. Logout, file deletion and location reset therefore all finish before the context is
     * dropped and the config is refreshed.
     */
    private void clearCacheAndRestart() {
        UiHandler
                .getInstance()
                .execute(new Supplier() {
                    @Override
                    public Object get() {
                        // 清除用户会话信息
                        UserSession.getInstance().logout(null);
                        // 删除本地目录
                        FileUtil.getInstance().deleteFile(new File(AppPaths.cacheDirPath));
                        FileUtil.getInstance().deleteFile(new File(AppPaths.dataFilesPath));
                        FileUtil.getInstance().deleteFile(new File(AppPaths.httpCachePath));
                        // Removes the "track" subdirectory under the cache path in its own call,
                        // in addition to the cache directory itself.
                        FileUtil.getInstance().deleteFile(new File(AppPaths.cacheDirPath + "/track"));

                        // 清除地址缓存
                        LocationHelper.getInstance().clearAddress();
                        LocationHelper.getInstance().clearShop();
                        // Resets every piece of cached location state and puts the placeholder
                        // "locating" text back, so the home page shows no address from the old
                        // environment.
                        LocationHelper.getInstance().pendingText = null;
                        LocationHelper.getInstance().clearAddressId();
                        LocationHelper.getInstance().clearGdInfo();
                        LocationHelper.getInstance().addressText = "正在定位中...";

                        return null;
                    }
                }, new Consumer() {
                    // Clearing the AppContext singleton makes it be created again for the new
                    // environment. Only onSucceed of the config refresh is handled, so this screen
                    // stays open if the refresh fails.
                    @Override
                    public void accept(Object o) {
                        // 清除应用上下文
                        AppContext.setInstance(null);

                        // 刷新应用配置
                        AppConfig.getInstance().refresh(new ResponseCallback() {
                            @Override
                            public void onSucceed(
                                    int what, Object feedback) {
                                super.onSucceed(what, feedback);
                                // start home page
                                Intent home = new Intent(
                                        ContextUtil.getContext(), MainActivity.class);
                                // The extra "force_refresh" = 1 is passed to MainActivity with the
                                // new home page.
                                home.putExtra("force_refresh", 1);
                                startActivity(home);
                                finish();
                                ToastUtil.showLong("切换完毕，累死我了。。。");

                            }
                        });
                    }
                });
    }
}
