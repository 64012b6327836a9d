/*
 * Checks for a newer app version and shows the matching dialog. checkUpdate first requires network
 * access. It then sends a version request tagged "app" or "user" according to the type given at
 * construction. Outside the "Online" environment and debug mode, it also registers a
 * PgyUpdateManager listener that can prompt a download. The optional ResponseListener is told
 * through onSucceed(0, null) once the update flow is finished, and that call never carries data.
 */
package com.rt.market.fresh.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.calmebex.actogo.R;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.AppFlags;
import com.rt.market.fresh.application.AppPaths;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.common.bean.UpdateInfo;
import com.rt.market.fresh.common.view.AppUpdateDialog;

import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.callback2.api.ResponseListener;
import lib.core.executor.TaskExecutor;
import lib.core.util.ContextUtils;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.FileUtils;
import lib.core.util.Preferences;
import lib.core.util.ToastUtil;

/**
 * 实现功能: 检查app更新，内含展示 AppUpdateDialog
 */
public class UpdateChecker {

    public static final int TYPE_APP = 0; //app自动更新检查
    public static final int TYPE_USER = 1; //用户手动更新检查

    /**
     * For the Pgy check this context must be an Activity, because registerPgyUpdate casts it to
     * one.
     */
    private Context context;
    /**
     * Optional listener; it may stay null, and every use checks for that.
     */
    private ResponseListener callback;
    /**
     * Either TYPE_APP or TYPE_USER; it sets the check_by tag and decides whether an up-to-date
     * result shows a dialog.
     */
    private int checkType;

    /**
     * 创建检查更新工具
     * @param type 检查的类型，一种用于app更新，一种用于主动更新
     */
    public UpdateChecker(Context context, int type) {
        this.context = context;
        checkType = type;
    }

    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate() {
        // With no network only a toast is shown: no request is sent, Pgy is not registered, and
        // the callback is never notified.
        if (!DeviceInfo.isNetworkAvailable()) {//无网
            ToastUtil.showLong(R.string.net_error_tip);
        } else {
            int network = DeviceInfo.getInstance().getNetworkType();

            // A type other than the two constants sends no server request, but the Pgy check below
            // can still run.
            switch (checkType) {
                case TYPE_APP:
                    requestUpdate("app", network);
                    break;

                case TYPE_USER:
                    requestUpdate("user", network);
                    break;
            }

            if (!"Online".equals(AppConfig.currentEnv)
                    && !AppConfig.getInstance().isDebugMode()) {
                registerPgyUpdate();
            }
        }
    }

    /**
     * 向服务器请求更新
     */
    private void requestUpdate(String checkBy, int network) {
        // The stale entries are reset before the stored version is read, so a value older than a
        // week is sent as empty.
        clearStaleUpdateInfo(); // 清除过期的更新信息

        ApiRequest.Builder requestBuilder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.miscVersionUpdate);
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("check_by", checkBy);
        params.put("network", network);

        // The request reports the last stored update version, or an empty string when none is
        // stored. This class only reads and resets this key.
        String prefKey_lastUpdateVersion = "LAST_UPDATE_VERSION";
        String lastUpdateVersion = Preferences.getInstance()
                .getStringOrDefault(prefKey_lastUpdateVersion, "");
        params.put("last_update_appVersionNo", lastUpdateVersion);
        // hasAR230 is sent only when that flag is enabled; otherwise the parameter is left out
        // entirely.
        if (AppConfig.getInstance().isAr230Enabled()) {
            params.put("hasAR230", 1);
        }
        requestBuilder.setParams(params);
        requestBuilder.setResponseClass(UpdateInfo.class);
        requestBuilder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object obj) {
                super.onSucceed(what, obj);
                // A null result ends here without notifying the callback. Any exception inside,
                // such as a failed cast, is only printed, and the callback is again not notified.
                if (obj != null) {
                    try {
                        UpdateInfo updateInfo = (UpdateInfo) obj;

                        // A non-empty downloadUrl means a new version is available. The callback
                        // then waits until the update dialog is dismissed.
                        if (!EmptyUtils.isEmpty(updateInfo.downloadUrl)) { // 有新版
                            AppUpdateDialog dialog = new AppUpdateDialog(context, updateInfo);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (callback != null) {
                                        callback.onSucceed(0, null);
                                    }
                                }
                            });
                            dialog.show();

                        } else if (checkType == TYPE_USER) {  //已是最新版
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                                    .content(context.getString(R.string.update_last_version_tip))
                                    .positiveText(context.getString(R.string.confirm))
                                    .show();

                        } else if (callback != null) {
                            callback.onSucceed(0, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailed(int what, int code, String msg) {
                // A failed request still reports success (0, null), so the caller goes on just as
                // it would when no update exists.
                super.onFailed(what, code, msg);

                if (callback != null) {
                    callback.onSucceed(0, null);
                }
            }
        });
        requestBuilder.build().execute();
    }

    private void clearStaleUpdateInfo() {
        // One week is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int before
        // it is widened to long.
        final long time_a_week_ago = 7 * 24 * 60 * 60 * 1000; // 一周
        long lastUpdateTime = Preferences.getInstance()
                .getLong2("LAST_UPDATE_TIME");

        // Example: a time stored 8 days ago is about 691,200,000 ms old. That is at least one
        // week, so the stored version is blanked and the time is set to 0.
        if (!EmptyUtils.isEmpty(lastUpdateTime) &&
                System.currentTimeMillis() - lastUpdateTime >= time_a_week_ago) {
            Preferences.getInstance().applyString(
                    "LAST_UPDATE_VERSION", ""); // 清空最近更新的版本
            Preferences.getInstance().applyLong(
                    "LAST_UPDATE_TIME", 0L); // 使最近更新的时间失效
        }
    }

    private void registerPgyUpdate() {
        // The listener is registered with the app's own package name; each of its branches
        // unregisters it.
        PgyUpdateManager.register((Activity)context, ContextUtils.getContext().getPackageName(),
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(String result) {

                        // 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(result);

                        // The remote version code is parsed as an int and must be greater than the
                        // local one. For example, a remote "12" against a local 11 shows the
                        // dialog, while "11" just unregisters.
                        if (!EmptyUtils.isEmpty(appBean.getVersionCode())
                                && Integer.parseInt(appBean.getVersionCode()) > AppFlags.versionCode) {
                            // The listener is unregistered right after the dialog is shown, not
                            // when the user taps the button.
                            if (!EmptyUtils.isEmpty((Object)context)) {
                                new android.support.v7.app.AlertDialog.Builder(context)
                                        .setTitle("更新")
                                        .setMessage(appBean.getVersionName())
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The session is logged out before the download
                                                        // starts; then CLOSE_FIRST_LAUNCH is reset to false.
                                                        logout();
                                                        startDownloadTask(
                                                                (Activity)context,
                                                                appBean.getDownloadURL());
                                                        Preferences.getInstance().applyBoolean("CLOSE_FIRST_LAUNCH", false);
                                                    }
                                                })
                                        .show();

                                PgyUpdateManager.unregister();
                            }
                        } else {
                            PgyUpdateManager.unregister();
                        }
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        // 没有新版本
                        PgyUpdateManager.unregister();
                    }
                });
    }

    /**
     * Sends the last login username and client id to the logout endpoint. On a non-empty reply, it
     * clears the session and the local data.
     */
    private void logout() {
        final android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("userName", UserSession.getInstance().getLastLoginUsername());
        params.put("cid", UserSession.getInstance().getClientId());

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.loginOut);
        builder.setParams(params);
        builder.setResponseClass(LoginOutBean.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object obj) {
                super.onSucceed(what, obj);

                // The reply is cast without a type check; a null or empty bean skips all cleanup.
                final LoginOutBean bean = (LoginOutBean)obj;

                if (!EmptyUtils.isEmpty(bean)) {
                    // Cleanup is posted to TaskExecutor rather than run inside the response
                    // callback.
                    TaskExecutor.getInstance().post(new Supplier() {
                        @Override
                        public Object get() {
                            // The token from the reply is stored before logout(null) runs, so the
                            // session ends with that token set.
                            UserSession.getInstance().setToken(bean.token);
                            UserSession.getInstance().logout(null);


                            // Deletes the cache directory, the HTTP cache and the data files,
                            // including the track subfolder under data files. After that, the
                            // saved address and shop are cleared.
                            FileUtils.getInstance().delete(new java.io.File(AppPaths
                                    .cacheDirPath));
                            FileUtils.getInstance().delete(new java.io.File(AppPaths
                                    .httpCachePath));
                            FileUtils.getInstance().delete(new java.io.File(AppPaths
                                    .dataFilesPath));
                            FileUtils.getInstance().delete(new java.io.File(
                                    AppPaths.dataFilesPath + "/track"));

                            LocationHelper.getInstance().clearAddress();
                            LocationHelper.getInstance().clearShop();
                            return null;
                        }
                    });
                }
            }
        });
        builder.build().execute();
    }
}
