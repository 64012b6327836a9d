/*
 * 代替：welvilio SDK 的 DefinedLogStore（原 SDK 未随应用带来）：应用自定义日志，随下一次上传带走。
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

import com.welvilio.sdk.proto.PBSDKData$DefinedLog$Builder;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DefinedLogStore {
    private static final CopyOnWriteArrayList<PBSDKData$DefinedLog$Builder> logs = new CopyOnWriteArrayList<PBSDKData$DefinedLog$Builder>();

    public static void addLog(PBSDKData$DefinedLog$Builder log) {
        logs.add(log);
    }

    public static CopyOnWriteArrayList<PBSDKData$DefinedLog$Builder> getLogs() {
        return logs;
    }

    public static void clear() {
        logs.clear();
    }

    public static void clearLogs() {
        logs.clear();
    }
}
