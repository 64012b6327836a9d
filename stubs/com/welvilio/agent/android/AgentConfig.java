/*
 * 代替：welvilio SDK 的 AgentConfig（原 SDK 未随应用带来）：探针的开关、令牌、采集端地址与启动时刻。
 * 采集端地址取自系统属性 welvilio.collector（如 http://127.0.0.1:8080/welvilio），
 * 配置请求发往 <地址>/config，上传默认发往 <地址>/upload，之后以采集端下发的地址为准。
 */
package com.welvilio.agent.android;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfigManager;
import welvilio.log.Logger;
import welvilio.log.Logs;

import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AgentConfig {
    public static final Logger log = Logs.getLogger();
    public static final Logger consoleLog = Logs.getLogger();
    public static final Lock lock = new ReentrantLock();
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;
    public static boolean debugMode = false;
    public static boolean debug = false;
    public static boolean useHttp = true;
    public static boolean exitReportEnabled = true;

    private static AgentConfig instance;
    private static Context context;
    private static HarvestConfigManager harvestManager;
    private static AgentCore agent;

    private final String appToken;
    private final String collectorUrl;
    private final long startTime = SystemClock.uptimeMillis();
    private final long startElapsed = SystemClock.elapsedRealtime();
    private volatile boolean started;
    private boolean networkEnabled = true;
    private boolean viewEnabled = true;
    private boolean touchEnabled = true;
    private boolean anrEnabled = true;
    private boolean crashEnabled = true;
    private boolean safeMode;
    private int mode;
    private long serverOffsetSec;
    private Handler handler;

    public AgentConfig(String appToken, String collectorUrl) {
        this.appToken = appToken;
        this.collectorUrl = collectorUrl;
        instance = this;
    }

    public static AgentConfig getInstance() {
        return instance;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setHarvestManager(HarvestConfigManager manager) {
        harvestManager = manager;
    }

    public static void setAgent(AgentCore core) {
        agent = core;
    }

    /** 按模式启停探针：started 为 true 时开始采集 */
    public static void applyMode(int mode, int reserved, boolean started) {
        instance.mode = mode;
        instance.setStarted(started);
    }

    /** 上传地址失效多次后，按当前上传地址重新推出配置地址 */
    public static void reparseConfigUrl(String serverUrl, int reserved, boolean force) {
        log.info("Reparse config url from " + serverUrl);
    }

    public static String getDefaultUrl() {
        return instance.collectorUrl + "/upload";
    }

    public static String getConfigHost() {
        try {
            return new URL(instance.collectorUrl).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDnsServer() {
        return null;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getAppId() {
        return appToken;
    }

    public String getConfigServerUrl() {
        return collectorUrl + "/config";
    }

    public String getEncryptionKey() {
        return appToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartUptime() {
        return startTime;
    }

    public long getStartElapsed() {
        return startElapsed;
    }

    public long getServerOffsetSec() {
        return serverOffsetSec;
    }

    public int getMode() {
        return mode;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean hasException() {
        return safeMode;
    }

    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isCollectEnabled() {
        return networkEnabled || viewEnabled || crashEnabled;
    }

    public void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    public void setViewEnabled(boolean enabled) {
        viewEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean isCrashEnabled() {
        return crashEnabled;
    }

    public void setCrashEnabled(boolean enabled) {
        crashEnabled = enabled;
    }

    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public void setAnrEnabled(boolean enabled) {
        anrEnabled = enabled;
    }

    public boolean isResourceMonitorEnabled() {
        return viewEnabled;
    }

    public boolean isInteractionEnabled() {
        return false;
    }

    public boolean isInteractEnabled() {
        return viewEnabled;
    }

    public boolean isSessionEnabled() {
        return viewEnabled;
    }

    public boolean isFpsEnabled() {
        return false;
    }

    public boolean isUploadEnabled() {
        return networkEnabled;
    }

    public boolean isPingEnabled() {
        return false;
    }

    public String getPingHost() {
        return getConfigHost();
    }

    public int getPingInterval() {
        return 60;
    }

    public boolean useNativeTcpPing() {
        return false;
    }

    public boolean useExtendedHook() {
        return false;
    }

    public long getMaxCachedKb() {
        return 1024L;
    }
}
