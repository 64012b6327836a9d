/*
 * 代替：welvilio SDK 的 ActivityInfo（原 SDK 未随应用带来）。静态部分是插进各页面生命周期的钩子：
 * 记下当前页面与其起止时刻，交给前后台监视、页面轨迹（ActionActivityHarvest）与探针的页面处理线程；
 * 实例部分把最近的页面写成 PBSDKData$ActivityInfo 供上传。
 */
package com.welvilio.agent.android.harvest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.ActionActivityHarvest;
import welvilio.com.welvilio.agent.android.harvest.ActivityEvent;
import welvilio.com.welvilio.agent.android.harvest.ActivityTracker;
import welvilio.com.welvilio.agent.android.harvest.DeviceInfo;
import welvilio.foreground.ForegroundMonitor2;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKData$ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData$ActivityInfo$Builder;

public final class ActivityInfo {
    private static volatile boolean codeInserted;
    private static volatile boolean viewEnd;
    private static volatile long pTstamp;
    private static volatile String activityName = "";
    private static volatile int activityId;
    private static volatile long resumeTimeUs;
    private static volatile long pauseTimeUs;

    private final ActivityTracker tracker;
    private final DeviceInfo devInfo;

    public ActivityInfo(ActivityTracker tracker, DeviceInfo devInfo) {
        this.tracker = tracker;
        this.devInfo = devInfo;
    }

    private static long nowUs() {
        return (SystemClock.uptimeMillis() - Agent.getInstance().getStartTime()) * 1000L;
    }

    private static void post(int what, String name) {
        Handler handler = Agent.getImpl() != null ? Agent.getImpl().getHandler() : null;
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            Bundle data = new Bundle();
            data.putString("name", name);
            data.putLong("time", SystemClock.uptimeMillis());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public static void startTraceActivity(String name) {
        codeInserted = true;
        viewEnd = false;
        pTstamp = SystemClock.uptimeMillis();
    }

    public static void endTraceActivity(String name) {
        viewEnd = true;
        ActivityEvent.setLastTimestamp(SystemClock.uptimeMillis());
    }

    public static void startTraceFragment(String name) {
        startTraceActivity(name);
    }

    public static void endTraceFragment(String name) {
        endTraceActivity(name);
    }

    public static void onStartTrace(String name) {
        pTstamp = SystemClock.uptimeMillis();
    }

    public static void endStartTrace(String name) {
        ActivityEvent.setLastTimestamp(SystemClock.uptimeMillis());
    }

    public static void resumeActivity(String name, String className) {
        codeInserted = true;
        pTstamp = SystemClock.uptimeMillis();
        ForegroundMonitor2.getInstance().onActivityResumed(name);
        if (!Agent.getInstance().isStarted()) {
            return;
        }
        activityName = className.substring(className.lastIndexOf('.') + 1);
        activityId++;
        resumeTimeUs = nowUs();
        pauseTimeUs = 0L;
        ActionActivityHarvest.getInstance().startActivity(resumeTimeUs, String.valueOf(activityId), activityName);
        post(0, name);
    }

    public static void endResumeTrace(String name) {
        viewEnd = true;
        ActivityEvent.setLastTimestamp(SystemClock.uptimeMillis());
    }

    public static void pauseActivity(String name) {
        ForegroundMonitor2.getInstance().onActivityPaused(name);
        if (!Agent.getInstance().isStarted()) {
            return;
        }
        pauseTimeUs = nowUs();
        ActionActivityHarvest.getInstance().endActivity(pauseTimeUs, name.substring(name.lastIndexOf('.') + 1));
        post(1, name);
    }

    public static void stopActivity() {
        viewEnd = false;
    }

    public static void finishActivity(String name) {
        viewEnd = false;
    }

    public static void resetActivities() {
        activityName = "";
        resumeTimeUs = 0L;
        pauseTimeUs = 0L;
    }

    public static boolean isCodeInserted() {
        return codeInserted;
    }

    public static boolean isViewEnd() {
        return viewEnd;
    }

    public static long getPTstamp() {
        return pTstamp;
    }

    public static String getActivityName() {
        return activityName;
    }

    public static int getActivityId() {
        return activityId;
    }

    public PBSDKData$ActivityInfo$Builder getActivityInfoPB(boolean isQuit) {
        PBSDKData$ActivityInfo$Builder builder = PBSDKData$ActivityInfo.newBuilder();
        builder.setActivityId(activityId);
        builder.setActivityName(activityName);
        builder.setStartTimeUs(resumeTimeUs);
        builder.setEndTimeUs(isQuit && pauseTimeUs == 0L ? nowUs() : pauseTimeUs);
        return builder;
    }
}
