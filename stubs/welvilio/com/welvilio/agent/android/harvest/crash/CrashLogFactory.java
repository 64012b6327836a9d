/*
 * 代替：welvilio SDK 的 CrashLogFactory（原 SDK 未随应用带来）：把刚发生的崩溃（CrashRecord）写成 PBSDKData$CrashLog：
 * 异常、堆栈、崩溃线程、其他线程、当时的页面与设备状态、操作轨迹。
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.com.welvilio.agent.android.util.TrailUtil;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.LaunchState;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData$CrashLog;
import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;
import com.welvilio.sdk.proto.PBSDKData$OtherThread;

import java.util.Map;

public final class CrashLogFactory {
    private static CrashRecord pending;

    static synchronized void setPending(CrashRecord record) {
        pending = record;
    }

    /** 新发生的崩溃的日志；没有时为 null */
    public static synchronized PBSDKData$CrashLog$Builder createBuilder() {
        if (pending == null) {
            return null;
        }
        CrashRecord record = pending;
        PBSDKData$CrashLog$Builder builder = PBSDKData$CrashLog.newBuilder();
        builder.setCrashGuid(record.getKey());
        builder.setStartTimeUs((record.getUptime() - AgentConfig.getInstance().getStartTime()) * 1000L);
        builder.setAppName(TrafficState.getContext().getPackageName());
        builder.setThreadID(LaunchState.getInstance().getCrashThreadId());
        builder.setThreadName(LaunchState.getInstance().getCrashThreadName() != null ? LaunchState.getInstance().getCrashThreadName() : "");
        builder.setActivityStream(ActivityInfo.getActivityName() + "\n" + TrailUtil.getInstance().getTrail());
        builder.setDevState(DeviceStateHarvester.getInstance().getDeviceState());
        if (record.anrLog != null) {
            builder.setAnrInfos(record.anrLog);
            builder.setExceptionName("ANR");
            builder.setCausedBy(record.anrLog.getCausedBy());
            builder.setErrordump(record.anrLog.getAnrTrace());
        } else {
            Throwable root = record.cause;
            while (root.getCause() != null) {
                root = root.getCause();
            }
            builder.setExceptionName(record.cause.getClass().getName());
            builder.setCausedBy(String.valueOf(root));
            builder.setErrordump(record.getCrashInfo());
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                if (entry.getKey().getId() == LaunchState.getInstance().getCrashThreadId()) {
                    continue;
                }
                StringBuilder stack = new StringBuilder();
                for (StackTraceElement element : entry.getValue()) {
                    stack.append("at ").append(element).append('\n');
                }
                builder.addOtherThread(PBSDKData$OtherThread.newBuilder().setThreadID(entry.getKey().getId())
                        .setThreadName(entry.getKey().getName()).setStackTrace(stack.toString()));
            }
        }
        return builder;
    }

    /** 定时上传时带上尚未报出的新崩溃，报出后即清掉 */
    public static synchronized PBSDKData$CrashLog$Builder buildCrashLog() {
        PBSDKData$CrashLog$Builder builder = createBuilder();
        pending = null;
        return builder;
    }
}
