/*
 * Coordinates the agent's configuration handshake. The constructor wires up the harvesting
 * collaborators and the preference files. sendConfigRequest then assembles a protobuf config
 * request with device data, the last exit time and stored crash logs, sends it through the
 * uploader and applies the response. Stored crashes are purged only after a non-null response, so
 * the records survive failed sends. Failed sends fall back to retryConfig, which waits for the
 * agent's init thread before marking init as pending. Several fields are static, so the most
 * recently built instance supplies the context, preferences, device info and config that the
 * static accessors return.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashRecord;
import welvilio.com.welvilio.agent.android.harvest.crash.DefinedCrashRecord;
import welvilio.log.Logger;
import welvilio.log.Logs;
import welvilio.crash.CrashStore;
import welvilio.crash.UserCrashStore;
import welvilio.traffic.TrafficState;
import com.google.protobuf.InvalidProtocolBufferException;
import welvilio.transport.DataUploader;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentPreferences;
import com.welvilio.agent.android.LaunchState;
import com.welvilio.sdk.proto.PBSDKData$CrashLog;
import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;
import com.welvilio.sdk.proto.PBSDKData$DefinedCrashLog;
import com.welvilio.sdk.proto.PBSDKData$DefinedCrashLog$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$ConfigRequest;
import com.welvilio.sdk.proto.PBSDKTransfer$ConfigRequest$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HarvestConfigManager {
    /**
     * The static fields below are overwritten by every constructor call, so all instances and the
     * static getters share whichever values the latest instance set.
     */
    private static Context context = null;
    private static SharedPreferences configPreferences = null;
    private static SharedPreferences actionTestPreferences = null;
    private static DeviceInfo deviceInfo = null;
    private static Logger log = Logs.getLogger();
    /**
     * Every CrashRecord returned by the last loadCrashLogs call, kept so deleteSavedCrashes can
     * remove them once the server has answered.
     */
    private List savedCrashes;
    private CrashStore crashStore;
    private AgentConfig agentConfig;
    private AgentCore agent;
    private ConfigFetcher configFetcher = null;
    private PBSDKTransfer$ConfigRequest$Builder configRequestBuilder = null;
    /**
     * Reset to false at the start of each sendConfigRequest; when it is true at the time a null
     * response arrives, the attempt ends without a retry.
     */
    private boolean configStopped;
    private Scheduler scheduler;
    private DataUploader requestSender;
    /**
     * Sent to the server as the request's retry flag; when true, failed sends skip retryConfig so
     * that a retry cannot set off another.
     */
    private boolean retry;
    private StatusReporter statusReporter;
    private TraceManager traceManager;
    private TraceSettings traceSettings;
    private static HarvestConfig harvestConfig;
    private DataCache dataCache;
    private ReportTimer reportTimer;
    private ConnectHarvester connectHarvester;
    private SdkHeaderFactory headerFactory;
    private boolean retryNeeded;
    private boolean active;
    private boolean inBackground;

    public HarvestConfigManager(AgentCore welvilioAgent) {
        this.agent = welvilioAgent;
        this.retry = false;
        // The static context must be assigned first, because the collaborators, CrashStore and the
        // preference lookups below are all built from it.
        context = AgentCore.getContext();
        harvestConfig = new HarvestConfig(context);
        this.dataCache = new DataCache();
        this.reportTimer = new ReportTimer();
        this.connectHarvester = new ConnectHarvester(this.reportTimer, this.dataCache);
        this.headerFactory = new SdkHeaderFactory(AgentContext.getInstance());
        this.agentConfig = welvilioAgent.getAgentConfig();
        this.traceManager = new TraceManager(welvilioAgent, this);
        this.traceSettings = TraceSettings.getInstance();
        deviceInfo = new DeviceInfo(context, this.agentConfig);
        this.configFetcher = new ConfigFetcher(context, this);
        this.scheduler = new Scheduler(this);
        this.requestSender = new DataUploader(this);
        this.statusReporter = new StatusReporter(welvilioAgent, this);
        this.savedCrashes = new ArrayList();
        this.crashStore = new CrashStore(context);
        // Mode 0 is Context.MODE_PRIVATE, so both preference files are private to this app.
        configPreferences = context.getSharedPreferences("configuration", 0);
        actionTestPreferences = context.getSharedPreferences("WelvilioActionTest", 0);
    }

    public static HarvestConfig getConfig() {
        return harvestConfig;
    }

    public final HarvestConfig getHarvestConfig() {
        return harvestConfig;
    }

    public final DataCache getDataCache() {
        return this.dataCache;
    }

    public final ReportTimer getReportTimer() {
        return this.reportTimer;
    }

    public final ConnectHarvester getConnectHarvester() {
        return this.connectHarvester;
    }

    /**
     * Returns the same object as getConnectHarvester.
     */
    public final ConnectHarvester getSession() {
        return this.connectHarvester;
    }

    public final boolean hasSessionData() {
        return this.connectHarvester.hasPendingData();
    }

    public final SdkHeaderFactory getHeaderFactory() {
        return this.headerFactory;
    }

    public final LaunchState getLaunchTracker() {
        return LaunchState.getInstance();
    }

    public final void setRetryNeeded(boolean retryNeeded) {
        this.retryNeeded = retryNeeded;
    }

    /**
     * Mirrors the flag into the harvester so both hold the same active state.
     */
    public final void setActive(boolean active) {
        this.active = active;
        this.connectHarvester.setActive(active);
    }

    /**
     * The harvester's background flag is set through a static method, so it applies at class level
     * rather than to this manager's harvester alone.
     */
    public final void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        ConnectHarvester.setBackground(inBackground);
    }

    public static SharedPreferences getConfigPreferences() {
        return configPreferences;
    }

    public static SharedPreferences getActionTestPreferences() {
        return actionTestPreferences;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * PackageManager returns -1 (PERMISSION_DENIED) for a denied permission, so true needs both
     * INTERNET and ACCESS_NETWORK_STATE granted. Any throwable yields false, such as one raised
     * before a constructor has set context or deviceInfo.
     */
    public static boolean checkNetworkPermissions() {
        boolean z = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.checkPermission("android.permission.INTERNET", deviceInfo.getPackageName()) != -1 && packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", deviceInfo.getPackageName()) != -1) {
                z = true;
            } else {
                log.errorMessage("android.permission.INTERNET denied!");
            }
        } catch (Throwable t) {
            log.errorMessage("Android Permission Exception!:" + t.toString());
        }
        return z;
    }

    /**
     * Called after a failed config send. If the agent has not started, it only marks init as
     * pending. Otherwise it waits for the init thread and rechecks that the agent is still enabled
     * and running before marking init as pending.
     */
    private void retryConfig() {
        if (!this.agent.isRunning() || this.agentConfig.hasException()) {
            AgentConfig.consoleLog.warn("BRAgent disable or exception (config retry).");
            log.warn("BRAgent disable or exception (config retry).");
            return;
        }
        try {
            if (!AgentCore.isStarted()) {
                this.agent.setInitPending(true);
                log.info("Retry config after init-thread.");
                return;
            }
            // join blocks the calling thread until the init thread ends, so the enabled and
            // running checks below see the final outcome of init.
            this.agent.getInitThread().join();
            if (!this.agent.isEnabled() || !this.agent.isRunning()) {
                log.warn("Retry config cancelled because of hook exception or agent disabled.");
                return;
            }
            this.agent.setInitPending(true);
            if (this.agent.getUiHandler() == null) {
                this.agent.getInitThread().join();
                this.agent.getUiHandler().sendEmptyMessage(3);
            }
        } catch (Throwable t) {
            log.warn("BRSDK-CR, Interrupted join init thread while config retry");
        }
    }

    /**
     * Returns builders for user-defined crash records younger than the keep time and deletes
     * expired ones from UserCrashStore. Each accepted crash GUID is added to userCrashKeys. That
     * set skips duplicates on later calls and tells sendConfigRequest which records to remove
     * after a successful send.
     */
    private static ArrayList loadDefinedCrashLogs() {
        ArrayList arrayList = new ArrayList();
        List loadAllCrashes = UserCrashStore.getInstance(TrafficState.getContext()).loadAllCrashes();
        int intPref = DelegatingLogger.getIntPref(TrafficState.getContext(), "CrashKeepTime", "crashKeepTime");
        // A non-positive preference value falls back to 259200 seconds, which is three days.
        if (intPref <= 0) {
            intPref = 259200;
        }
        if (loadAllCrashes != null && loadAllCrashes.size() > 0) {
            Iterator it = loadAllCrashes.iterator();
            while (it.hasNext()) {
                DefinedCrashRecord definedCrashRecord = (DefinedCrashRecord) it.next();
                try {
                    // Timestamps are in milliseconds, so the age is divided by 1000 before it is
                    // compared with the keep time in seconds. For example, a record stored
                    // 300000000 ms ago is 300000 s old, which is at least 259200, so it is
                    // removed.
                    if ((System.currentTimeMillis() - definedCrashRecord.getTimestamp()) / 1000 >= intPref) {
                        UserCrashStore.getInstance(TrafficState.getContext()).removeCrash(definedCrashRecord.getKey());
                    } else {
                        // Records are stored gzip-compressed; a decompression or parse failure is
                        // logged, and the record is skipped but left in the store.
                        PBSDKData$DefinedCrashLog parseFrom = PBSDKData$DefinedCrashLog.parseFrom(DelegatingLogger.gzipDecompress(definedCrashRecord.getData()));
                        if (!UserCrashStore.userCrashKeys.contains(parseFrom.toBuilder().getCrashGuid().toString())) {
                            arrayList.add(parseFrom.toBuilder());
                            UserCrashStore.addUserCrashKey(parseFrom.toBuilder().getCrashGuid().toString());
                        }
                    }
                } catch (Exception e) {
                    log.info(e.toString());
                }
            }
        }
        Logger logger = log;
        logger.info("Get user saved crash records : " + loadAllCrashes.size());
        return arrayList;
    }

    /**
     * Rebuilds savedCrashes from CrashStore and returns builders for the crash records still
     * within the keep time. Expired records are removed at once. savedCrashes holds every loaded
     * record, including ones that failed to parse, so a successful send deletes all of them.
     */
    private ArrayList loadCrashLogs() {
        ArrayList arrayList = new ArrayList();
        List loadAllCrashes = this.crashStore.loadAllCrashes();
        // Clearing first limits savedCrashes to this load, so only records read for the current
        // request are deleted after it succeeds.
        if (this.savedCrashes.size() > 0) {
            this.savedCrashes.clear();
        }
        if (loadAllCrashes != null && loadAllCrashes.size() > 0) {
            this.savedCrashes.addAll(loadAllCrashes);
            int intPref = DelegatingLogger.getIntPref(TrafficState.getContext(), "CrashKeepTime", "crashKeepTime");
            if (intPref <= 0) {
                intPref = 259200;
            }
            Iterator it = loadAllCrashes.iterator();
            while (it.hasNext()) {
                CrashRecord crashRecord = (CrashRecord) it.next();
                try {
                    // Uses the same keep-time rule as for defined crashes: the age in seconds from
                    // millisecond timestamps, compared with a default of 259200 when the
                    // preference is unset.
                    if ((System.currentTimeMillis() - crashRecord.getTimestamp()) / 1000 >= intPref) {
                        this.crashStore.removeCrash(crashRecord);
                    } else {
                        byte[] gzipDecompress = DelegatingLogger.gzipDecompress(crashRecord.getData());
                        arrayList.add(PBSDKData$CrashLog.parseFrom(gzipDecompress).toBuilder());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger logger = log;
        logger.info("Get saved crash records : " + loadAllCrashes.size());
        return arrayList;
    }

    /**
     * Removes every record from the last load; it is called only after a non-null config response.
     */
    private void deleteSavedCrashes() {
        Iterator it = this.savedCrashes.iterator();
        while (it.hasNext()) {
            this.crashStore.removeCrash((CrashRecord) it.next());
        }
    }

    public final void deleteCrash(CrashRecord crashRecord) {
        if (crashRecord != null) {
            this.crashStore.removeCrash(crashRecord);
        }
    }

    public final void setRetry(boolean retry) {
        this.retry = retry;
    }

    public final void onConfigDone(boolean done) {
    }

    public final TraceSettings getTraceSettings() {
        return this.traceSettings;
    }

    public final void setConfigStopped(boolean stopped) {
        this.configStopped = true;
    }

    public final StatusReporter getStatusReporter() {
        return this.statusReporter;
    }

    /**
     * Builds and sends one config request synchronously, then applies the response; force is
     * passed straight to the uploader. The request carries device info and state, the SDK version
     * and the retry flag. It also carries the last exit time when non-zero and, if crash reporting
     * is enabled, all stored crash and defined crash logs.
     */
    public final void sendConfigRequest(boolean force) {
        if (!this.agent.isRunning() || this.agentConfig.hasException()) {
            AgentConfig.consoleLog.warn("BRAgent disable or exception.");
            log.warn("BRAgent disable or exception.");
            return;
        }
        // Reset before sending so that a stop set during this send can be seen when the response
        // comes back null.
        this.configStopped = false;
        this.traceManager.setConfigReceived(false);
        log.info("****************************************************************************");
        log.info("************************* print ConfigRequest info *************************");
        log.info("****************************************************************************");
        this.configRequestBuilder = PBSDKTransfer$ConfigRequest.newBuilder();
        this.configRequestBuilder.setDevInfo(this.configFetcher.getDevInfo());
        this.configRequestBuilder.setDevState(DeviceStateHarvester.getInstance().getDeviceState());
        this.configRequestBuilder.setSdkVersion(Agent.getAgentVersion());
        this.configRequestBuilder.setOutofdate(false);
        this.configRequestBuilder.setRetry(this.retry);
        // Only a non-zero exitTime is attached; it is removed after a successful response, so the
        // same value isn't sent again.
        if (AgentPreferences.getLong("exitTime") != 0) {
            this.configRequestBuilder.setExMonitorTime(AgentPreferences.getLong("exitTime"));
        }
        if (this.agentConfig.isCrashEnabled()) {
            ArrayList loadCrashLogs = loadCrashLogs();
            if (loadCrashLogs.size() > 0) {
                Iterator<PBSDKData$CrashLog$Builder> it = loadCrashLogs.iterator();
                while (it.hasNext()) {
                    this.configRequestBuilder.addCrashInfos(it.next());
                }
            }
            ArrayList loadDefinedCrashLogs = loadDefinedCrashLogs();
            if (loadDefinedCrashLogs.size() > 0) {
                Iterator<PBSDKData$DefinedCrashLog$Builder> it = loadDefinedCrashLogs.iterator();
                while (it.hasNext()) {
                    this.configRequestBuilder.addDefinedCrashInfos(it.next());
                }
            }
        }
        try {
            log.info("configRequest sending ...");
            ArrayList arrayList = new ArrayList();
            // The uploader takes a list of serialized payloads; this request is its only entry.
            arrayList.add(this.configRequestBuilder.build().toByteArray());
            PBSDKTransfer$SDKResponse response = this.requestSender.send(arrayList, true, force);
            arrayList.clear();
            // A null response means no config arrived. The attempt ends here if config was
            // stopped, or if this send was already marked as a retry, so retries don't chain;
            // otherwise retryConfig runs once.
            if (response == null) {
                log.errorMessage("receive configReponse null!!!!!!!!!!!");
                if (this.configStopped) {
                    log.errorMessage("receive configReponse null,config stop");
                    return;
                } else if (this.retry) {
                    return;
                } else {
                    retryConfig();
                    return;
                }
            }
            // Crash records are deleted only after the response is applied, so a failed send
            // leaves them stored for the next request.
            this.traceManager.applyConfig(response.getConfigResponse(), false);
            deleteSavedCrashes();
            // userCrashKeys holds the GUIDs loaded by loadDefinedCrashLogs. Removing those records
            // and clearing the set lets new defined crashes pass the duplicate check on the next
            // request.
            Iterator it = UserCrashStore.userCrashKeys.iterator();
            while (it.hasNext()) {
                UserCrashStore.getInstance(TrafficState.getContext()).removeCrash((String) it.next());
            }
            UserCrashStore.userCrashKeys.clear();
            AgentPreferences.remove("exitTime");
        } catch (InvalidProtocolBufferException e) {
            log.error("BRSDK-CR", e);
            if (this.retry) {
                return;
            }
            retryConfig();
        } catch (InterruptedException e) {
            log.warn("BRSDK-CR, Interrupted config send.");
        } catch (Exception e) {
            log.warn("BRSDK-CR, Interrupted config send , exit");
            AgentConfig.consoleLog.errorMessage("Interrupted config send , exit");
        }
    }

    public final DataUploader getRequestSender() {
        return this.requestSender;
    }

    public final AgentConfig getAgentConfig() {
        return this.agentConfig;
    }

    public final TraceManager getTraceManager() {
        return this.traceManager;
    }

    public final Scheduler getScheduler() {
        return this.scheduler;
    }

    public final ConfigFetcher getConfigFetcher() {
        return this.configFetcher;
    }

    public final CrashStore getCrashStore() {
        return this.crashStore;
    }

    public final void resetTrace() {
        this.traceManager.setTraceStartTime(0L);
    }

    /**
     * True when the config channel is connected and tracing is needed, or when the upload channel
     * is connected and upload tracing is needed.
     */
    public final boolean canTraceFromConfig() {
        if ((this.traceSettings.isConfigConnected() && this.traceSettings.isTraceNeeded()) || (this.traceManager.isUploadConnected() && TraceManager.isUploadTraceNeeded())) {
            return true;
        }
        log.warn("Config haven't connected to server, or no need to trace from Config or Upload");
        return false;
    }

    /**
     * Needs both the static upload-trace flag and the settings' trace flag; connection state is
     * not checked here.
     */
    public final boolean canTraceFromUpload() {
        if (TraceManager.isUploadTraceNeeded() && this.traceSettings.isTraceNeeded()) {
            return true;
        }
        log.warn("No need to trace from Config or Upload");
        return false;
    }
}
