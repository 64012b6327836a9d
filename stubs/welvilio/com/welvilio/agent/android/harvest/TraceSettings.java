/*
 * 代替：welvilio SDK 的 TraceSettings（原 SDK 未随应用带来）：配置是否已连上采集端、是否要跟踪数据。
 */
package welvilio.com.welvilio.agent.android.harvest;

public final class TraceSettings {
    private static final TraceSettings instance = new TraceSettings();
    private volatile boolean configConnected;
    private volatile boolean traceNeeded = true;

    public static TraceSettings getInstance() {
        return instance;
    }

    public boolean isConfigConnected() {
        return configConnected;
    }

    public boolean isTraceNeeded() {
        return traceNeeded;
    }

    void update(boolean connected, boolean needTrace) {
        configConnected = connected;
        traceNeeded = needTrace;
    }
}
