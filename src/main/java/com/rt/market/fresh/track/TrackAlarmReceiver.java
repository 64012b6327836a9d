package com.rt.market.fresh.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TrackAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TrackUploader.getInstance().upload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
