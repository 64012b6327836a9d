/*
 * 代替：welvilio SDK 的 DefinedCrashRecord（原 SDK 未随应用带来）：UserCrashStore 里保存的一条自定义崩溃（压缩后的日志）。
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

public final class DefinedCrashRecord {
    private final String key;
    private final byte[] data;
    private final long timestamp;

    public DefinedCrashRecord(String key, byte[] data, long timestamp) {
        this.key = key;
        this.data = data;
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return key;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
