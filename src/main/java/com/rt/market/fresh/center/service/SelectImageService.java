/*
 * Foreground service shown while the user is choosing images. start and stop wrap startService and
 * stopService. In onCreate the service posts an ongoing notification through startForeground.
 * Binding is not supported.
 */
package com.rt.market.fresh.center.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calmebex.actogo.R;
import com.rt.market.fresh.home.activity.MainActivity;

/**
 * 选择图片的前台服务
 */
public class SelectImageService extends Service {

    /** 通知ID */
    private static final int NOTIFICATION_ID = 6530;

    /**
     * Repeated starts reach the same running instance, so onCreate and its notification happen
     * only once until stop is called.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, SelectImageService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SelectImageService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String appName = getString(R.string.app_name);
        // Tapping the notification opens MainActivity; request code and flags are both 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        Notification.Builder builder = new Notification.Builder(this);
        // With auto-cancel off, a tap does not remove the notification; it stays as long as the
        // service remains in the foreground.
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.push)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setContentTitle(appName)
                .setContentText("正在选择图片...");
        startForeground(NOTIFICATION_ID, builder.getNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
