/*
 * 代替：welvilio SDK 的 TraceManager（原 SDK 未随应用带来）：应用采集端的配置应答：上传地址、数据键、服务器时间、
 * 崩溃保留时长、下次配置间隔、是否采集，然后开始定时上传。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.UrlStore;
import com.welvilio.sdk.proto.PBSDKTransfer$ConfigResponse;

public final class TraceManager {
    private static volatile boolean uploadTraceNeeded = true;
    private final HarvestConfigManager manager;
    private volatile boolean configReceived;
    private volatile boolean uploadConnected;
    private volatile long traceStartTime;
    private volatile String statMainId = "";
    private volatile long serverTime;
    private volatile long baseTime;

    public TraceManager(AgentCore agent, HarvestConfigManager manager) {
        this.manager = manager;
    }

    public static boolean isUploadTraceNeeded() {
        return uploadTraceNeeded;
    }

    public static boolean isNeedReport() {
        return HarvestState.isCaptureEnabled();
    }

    public void setConfigReceived(boolean received) {
        configReceived = received;
    }

    public boolean isUploadConnected() {
        return uploadConnected;
    }

    public void setTraceStartTime(long time) {
        traceStartTime = time;
    }

    public String getStatMainId() {
        return statMainId;
    }

    public long getServerTime() {
        return serverTime;
    }

    /** 服务器时间减去探针已运行的时长，即探针启动时的服务器时间 */
    public long getBaseTime() {
        return baseTime;
    }

    public void applyConfig(PBSDKTransfer$ConfigResponse response, boolean fromUpload) {
        configReceived = true;
        uploadConnected = fromUpload;
        statMainId = response.getStatmainid();
        serverTime = response.getMonitorTime();
        baseTime = serverTime - (SystemClock.uptimeMillis() - AgentConfig.getInstance().getStartTime());
        boolean needTrace = !response.hasNeedTrace() || response.getNeedTrace();
        uploadTraceNeeded = needTrace;
        HarvestState.setCaptureEnabled(needTrace);
        TraceSettings.getInstance().update(true, needTrace);
        HarvestConfig config = HarvestConfigManager.getConfig();
        config.setKey(response.getDevicekey());
        if (response.getResultAddress().length() > 0) {
            config.setServerUrl(response.getResultAddress());
            UrlStore.putUrls("uploadUrl", response.getResultAddress().replaceFirst("^https?://", ""));
        }
        if (response.getCrashKeepTime() > 0) {
            DelegatingLogger.saveIntPref(TrafficState.getContext(), "CrashKeepTime", "crashKeepTime", response.getCrashKeepTime());
        }
        DelegatingLogger.saveIntPref(TrafficState.getContext(), "ConIntervalSP", "nextConInterval", response.getNextConInterval());
        manager.getConnectHarvester().setTimeOffset(baseTime);
        DeviceStateHarvester.getInstance().setDeviceIp(response.getDeviceIp());
        DelegatingLogger.logResponseCode(response.getResponseCode());
        if (needTrace) {
            manager.getReportTimer().start(response.getDataSize() > 0 ? response.getDataSize() * 1000L : 60000L);
        }
    }
}
