/*
 * Shows a non-cancelable upgrade prompt built from an UpdateInfo, and when the user accepts,
 * either hands the download URL to JsBridge or downloads the package in-app. During an in-app
 * download a custom-layout notification tracks progress. The bytes are then saved to a fixed file,
 * and the system installer is launched on it. showProgressNotification must run before the request
 * callbacks, because they write through the notification and notificationManager fields it fills.
 * The installer step casts context to Activity, so the dialog must be created with an Activity.
 */
package com.rt.market.fresh.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppPaths;
import com.rt.market.fresh.common.bean.UpdateInfo;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import java.io.File;

import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.handler.UiHandler;
import lib.core.util.FileUtil;
import lib.core.util.Preferences;

public class AppUpdateDialog extends Dialog {
    /**
     * Every notify and cancel uses this one id, so each progress update replaces the same
     * notification entry instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 256;
    private Context context;
    private UpdateInfo updateInfo;
    /**
     * Kept as a field so installApk can reattach the same tap target after the download finishes.
     */
    private PendingIntent pendingIntent;
    private Notification notification;
    private NotificationManager notificationManager;
    private LinearLayout loadingView;
    /**
     * Made visible in onRequestStart and hidden again in onResponseFinish, so it covers exactly
     * the lifetime of the download request.
     */
    private LinearLayout loadingFrame;

    public AppUpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context, R.style.customDialog);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_version_update);

        initViews();
        // Together with the key listener, these leave the update or cancel buttons as the only
        // ways out of the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the first BACK event is consumed; repeated events with a count above zero
                // fall through and return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 拦截屏幕的BACK键
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {
        TextView updateTitle = findViewById(R.id.updateTitle);
        TextView description = findViewById(R.id.description);
        TextView update = findViewById(R.id.update);
        TextView cancel = findViewById(R.id.cancel);
        loadingView = findViewById(R.id.loading);
        loadingFrame = findViewById(R.id.loadingFrame);

        updateTitle.setText(updateInfo.versiontitle);
        description.setText(Html.fromHtml(updateInfo.versionDesc));

        // A mandatory update hides cancel, so the only remaining action is update.
        if (updateInfo.isMandatory == 1) {//用户必须升级
            cancel.setVisibility(View.GONE);
            update.setText(context.getResources().getString(R.string.update_taste_right_now));
        } else {//非强制升级
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, AppUpdateDialog.class);
                    dismiss();
                    // Declining stores the offered version and the current time in milliseconds,
                    // and nothing in this class reads them back.
                    Preferences.getInstance().applyString("LAST_UPDATE_VERSION", updateInfo.appVersionNo);
                    Preferences.getInstance().applyLong("LAST_UPDATE_TIME", System.currentTimeMillis());
                }
            });
        }
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AppUpdateDialog.class);


                // 外部链接控制是1且已开启时，交给外部链接下载
                if (updateInfo.userLocalUrl == 1 && AppConfig.getInstance().isOutsideUrlEnabled()) {
                    // The download URL is appended to the query as-is, without encoding.
                    new JsBridge().handleUrl("rtmart://outsiteUrl?url=" + updateInfo.downloadUrl);
                } else {
                    startDownload(updateInfo);
                }
            }
        });


    }

    /**
     * The progress notification is created first, so the notification and notificationManager
     * fields are already set when onProgress or onFailed dereference them.
     */
    private void startDownload(UpdateInfo outdateInfo) {
        showProgressNotification();

        ApiRequest.Builder builder = new ApiRequest.Builder(outdateInfo.downloadUrl);
        builder.setThreadMode(0);
        // A raw response is requested so that onSucceed receives the package bytes, which it casts
        // to byte[].
        builder.setRawResponse(true);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                loadingFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSucceed(int id, final Object data) {
                super.onSucceed(id, data);
                // The Supplier writes the file and the Consumer then starts the installer, so the
                // install only begins once the save step has returned.
                UiHandler.getInstance().execute(new Supplier() {
                    @Override
                    public Object get() {
                        // 保存安装包
                        FileUtil.getInstance().saveFile((byte[]) data, AppPaths.filesDirPath, "fresh.apk");
                        return null;
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object param) {
                        // 启动安装
                        installApk();
                    }
                });
            }

            @Override
            public void onFailed(int id, int errorCode, String errorMsg, Object failedData) {
                super.onFailed(id, errorCode, errorMsg, failedData);
                notification.contentView.setTextViewText(R.id.app_upgrade_progresstext, context.getResources().getString(R.string.update_download_failed));
                notificationManager.cancel(NOTIFICATION_ID);
            }

            @Override
            public void onProgress(long progress, long total, boolean deliveryToUI) {
                super.onProgress(progress, total, deliveryToUI);
                // Computed in float to avoid integer truncation before scaling: progress 512 of
                // total 2048 gives 0.25 * 100 = 25, shown as 25%.
                int per = (int) (progress / (float) total * 100);
                notification.contentView.setProgressBar(R.id.app_upgrade_progressbar,
                        100, per, false);
                notification.contentView.setTextViewText(R.id.app_upgrade_progresstext,
                        per + "%");
                notificationManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                loadingFrame.setVisibility(View.GONE);
            }
        });
        builder.build().execute();
    }

    private void showProgressNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_update_progress);
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The intent targets the concrete class of the hosting context. With SINGLE_TOP, tapping
        // reuses that activity when it is already on top.
        notificationIntent.setClass(context.getApplicationContext(), context.getClass());
        pendingIntent = PendingIntent.getActivity(context,
                R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.icon = R.mipmap.push;
        notification.tickerText = context.getResources().getString(R.string.update_download_begin);
        notification.contentIntent = pendingIntent;
        notification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
        // FLAG_NO_CLEAR stops the user from clearing the notification while the download runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Cancelling first removes any notification left from an earlier attempt under the same id
        // before the fresh 0% one is posted.
        notificationManager.cancel(NOTIFICATION_ID);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void installApk() {
        Preferences.getInstance().applyBoolean("CLOSE_FIRST_LAUNCH", false);
        dismiss();
        // This cast throws ClassCastException unless the dialog was constructed with an Activity.
        LoadingManager.getInstance().setVisible((Activity) context, true);

        // 更新通知为下载完成
        notification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.contentIntent = pendingIntent;
        notification.contentView.setTextViewText(R.id.app_upgrade_progresstext, context.getResources().getString(R.string.update_download_finished));
        notificationManager.notify(NOTIFICATION_ID, notification);
        notificationManager.cancel(NOTIFICATION_ID);

        // 启动安装程序；7.0 起私有目录的安装包经 FileProvider 交给安装程序读取
        File apk = new File(AppPaths.filesDirPath + "/fresh.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On API 24 and above, the URI comes from FileProvider with the authority package name
        // plus ".fileprovider", and the manifest must declare a provider with that authority.
        // Older versions get a plain file URI.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is set because the installer is started as a separate task.
        // GRANT_READ_URI_PERMISSION lets it open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);

        ((Activity) context).finish();
    }

}
