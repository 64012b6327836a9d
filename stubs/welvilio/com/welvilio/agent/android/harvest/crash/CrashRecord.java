/*
 * 代替：welvilio SDK 的 CrashRecord（原 SDK 未随应用带来）：一次崩溃（或 ANR）。新发生的崩溃登记给 CrashLogFactory
 * 生成崩溃日志；从 CrashStore 读回的记录带着压缩后的日志数据。
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

import com.welvilio.sdk.proto.PBSDKData$ANRLog$Builder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public final class CrashRecord {
    private final UUID guid;
    private final String key;
    private final long timestamp;
    private final long uptime;
    private byte[] data;
    final Throwable cause;
    final PBSDKData$ANRLog$Builder anrLog;

    public CrashRecord(Throwable cause, long timestamp, long uptime) {
        this(cause, null, timestamp, uptime);
    }

    public CrashRecord(PBSDKData$ANRLog$Builder anrLog, long timestamp, long uptime) {
        this(null, anrLog, timestamp, uptime);
    }

    private CrashRecord(Throwable cause, PBSDKData$ANRLog$Builder anrLog, long timestamp, long uptime) {
        this.guid = UUID.randomUUID();
        this.key = guid.toString();
        this.cause = cause;
        this.anrLog = anrLog;
        this.timestamp = timestamp;
        this.uptime = uptime;
        CrashLogFactory.setPending(this);
    }

    public CrashRecord(String key, byte[] data, long timestamp) {
        this.guid = null;
        this.key = key;
        this.data = data;
        this.timestamp = timestamp;
        this.uptime = 0L;
        this.cause = null;
        this.anrLog = null;
    }

    public UUID getGuid() {
        return guid;
    }

    public UUID getId() {
        return guid;
    }

    public String getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUptime() {
        return uptime;
    }

    public String getCrashInfo() {
        if (cause == null) {
            return anrLog != null ? anrLog.getAnrMessage() : key;
        }
        StringWriter writer = new StringWriter();
        cause.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
