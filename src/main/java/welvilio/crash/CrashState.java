/*
 * Holds process-wide crash-reporting state as statics. install runs once and records the agent and
 * harvest objects. When crash reporting is enabled, it makes CrashHandler the default uncaught
 * exception handler, keeping any earlier handler in previousHandler. If ANR reporting is also
 * enabled, it starts an AnrFileObserver on /data/anr/ backed by a two-thread executor.
 * buildUploadData later merges a crash log with activity results, device info, cached network
 * results, defined logs and stored user crashes, and it reads agentConfig, which install sets.
 */
package welvilio.crash;

import android.os.FileObserver;
import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.com.welvilio.agent.android.harvest.ConfigFetcher;
import welvilio.com.welvilio.agent.android.harvest.TraceManager;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfigManager;
import welvilio.com.welvilio.agent.android.harvest.crash.DefinedCrashRecord;
import welvilio.com.welvilio.agent.android.harvest.crash.DefinedLogStore;
import welvilio.log.Logger;
import welvilio.log.Logs;
import welvilio.net.NetResultCache;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentImpl;
import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;
import com.welvilio.sdk.proto.PBSDKData$DefinedCrashLog;
import com.welvilio.sdk.proto.PBSDKData$DefinedLog$Builder;
import com.welvilio.sdk.proto.PBSDKData$NetResult$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadData;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadData$Builder;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashState {
	/**
	 * The AnrFileObserver writes anrTracePath on this instance, and install sets anrEnabled on it.
	 */
	static final CrashState INSTANCE = new CrashState();
	static final Logger LOG = Logs.getLogger();

	/**
	 * Lets only the first install call do anything, even when calls race.
	 */
	private static final AtomicBoolean initialized = new AtomicBoolean(false);

	static boolean crashHandlerInstalled;
	
	static HarvestConfigManager harvest;
	static CrashStore crashStore;
	static TraceManager harvestConfig;

	/**
	 * Set only when a non-null default handler that is not a CrashHandler existed at install time.
	 */
	static Thread.UncaughtExceptionHandler previousHandler;
	static AgentConfig agentConfig;
	static AgentImpl agentImpl;
	
	/**
	 * Runs the trace and ANR info readers; created together with anrObserver.
	 */
	static ExecutorService anrExecutor;
	
	/**
	 * Set to null again if startWatching throws.
	 */
	public static FileObserver anrObserver;

	String anrTracePath;
	
	/**
	 * Copied from isCrashEnabled in install; when false, neither the handler nor the observer is
	 * set up.
	 */
	boolean anrEnabled = true;

	public CrashState() {
		crashHandlerInstalled = true;
	}

	public static void install(AgentConfig config, AgentImpl impl) {
		// compareAndSet flips the flag atomically, so a second or concurrent call skips the whole
		// body.
		if (initialized.compareAndSet(false, true)) {
			agentImpl = impl;
			harvest = impl.getHarvestManager();
			harvestConfig = harvest.getTraceManager();
			agentConfig = config;
			
			INSTANCE.anrEnabled = agentConfig.isCrashEnabled();
			
			if(INSTANCE.anrEnabled){
    			crashStore = harvest.getCrashStore();
    			// This local shadows the static field; the static is assigned only in the branch
    			// below.
    			Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    			// If the default is already a CrashHandler, it is not installed again, so the
    			// handler never chains to itself.
    			if ((previousHandler instanceof CrashHandler)) {
    				LOG.errorMessage("Welvilio crash handler already installed.");
    			}
    			else
    			{
    				if (previousHandler != null) {
    					CrashState.previousHandler = previousHandler;
    				}
    				LOG.errorMessage("Installing Welvilio crash handler and chaining " + (CrashState.previousHandler != null ? CrashState.previousHandler.getClass().getName() : "none") + ".");
    				Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    			}
    			
    			// Reads the AgentConfig singleton rather than the config argument.
    			if(anrObserver == null && AgentConfig.getInstance().isAnrEnabled()){
    				anrExecutor = Executors.newFixedThreadPool(2);
    				anrObserver = new AnrFileObserver(INSTANCE, "/data/anr/", FileObserver.CLOSE_WRITE);
    				try {
    					if(anrObserver != null){
    						LOG.info("fileObserver.startWatching");
    						anrObserver.startWatching();
    					}
    				} catch (Throwable t) {
    					LOG.info("anr start error :" + t.toString());
    					anrObserver = null;
    				}
    			}else{
    				// Logged when an observer already exists or ANR reporting is off.
    				LOG.info("ANR has Started");
    			}
			}
		}
	}
	
	static PBSDKTransfer$UploadData$Builder buildUploadData(PBSDKData$CrashLog$Builder builder) {
		PBSDKTransfer$UploadData$Builder upload = PBSDKTransfer$UploadData.newBuilder();
		
		if (AgentConfig.debug) {
			LOG.info("**************************          crash        ***************************");
			LOG.info("****************************************************************************");
			LOG.info("************************** print Crash UploadData infos **************************");
			LOG.info("****************************************************************************");
		}

        // A null crash builder yields null instead of an upload.
        if (builder == null) {
            LOG.errorMessage("Crash builder null!");
            return null;
        }
        
        // The impl is fetched for later calls, but this call still returns null.
        if (agentImpl == null) {
            agentImpl = Agent.getImpl();
            LOG.warn("Agent impl null!!!!!!!!!");
            return null;
        }
        
        // 保存 线程信息 设备信息 崩溃信息 用户自定义信息 发送到上层
        upload.setCrashInfos(builder);
        upload.setStatmainid("");
		// Milliseconds of uptime since agent start; CrashUploader may later turn this into an
		// absolute time by adding server time.
		upload.setMonitorTime(SystemClock.uptimeMillis() - agentConfig.getStartTime());
		if (AgentConfig.debug) {
			LOG.info("statmainid { " + upload.getStatmainid() + " }");
			LOG.info("monitorTime { " + upload.getMonitorTime() + " }");
		}

        ConfigFetcher configFetcher = agentImpl.getHarvestManager().getConfigFetcher();
        upload.setActivityResults(agentImpl.getActivityTracker().getActivityResults(true));
        upload.setDevInfo(configFetcher.getDevInfo());

		// Every cached network result is copied into the upload.
		for (Iterator logs = NetResultCache.getInstance().getNetResults().iterator(); logs.hasNext();) {
			PBSDKData$NetResult$Builder log = (PBSDKData$NetResult$Builder) logs.next();
			upload.addNetResults(log);
		}
		
		CopyOnWriteArrayList<PBSDKData$DefinedLog$Builder> definedLogs = DefinedLogStore.getLogs();
        if (definedLogs != null) {
            for (PBSDKData$DefinedLog$Builder definedLog : definedLogs) {
                upload.addDefinedLogs(definedLog);
            }
        }
        
        // Cleared after copying, so each defined log is attached to one upload.
        DefinedLogStore.clear();
        
        List list = UserCrashStore.getInstance(welvilio.traffic.TrafficState.getContext()).loadAllCrashes();
        
        // Keep time is in seconds; a missing or non-positive value falls back to 259200.
        int crashKeepTime = DelegatingLogger.getIntPref(welvilio.traffic.TrafficState.getContext(),
				"CrashKeepTime", "crashKeepTime");
		if (crashKeepTime <= 0) {
			crashKeepTime = 259200;
		}
		
        if((list != null) && (list.size() > 0)) {
            for (Iterator logs = list.iterator(); logs.hasNext();) {
            	try{
            		DefinedCrashRecord definedCrashRecord = (DefinedCrashRecord) logs.next();
    				// Age in seconds against keep time: a record 300000000 ms old is 300000 s,
    				// which is at least 259200, so it is deleted from the store and skipped.
    				if(((System.currentTimeMillis() - definedCrashRecord.getTimestamp()) / 1000) >= crashKeepTime){
    					UserCrashStore.getInstance(welvilio.traffic.TrafficState.getContext()).removeCrash(definedCrashRecord.getId());
    					continue;
    				}
    				// Stored records are gzip-compressed protobuf bytes, so they are decompressed
    				// before parsing.
    				byte[] crashData = DelegatingLogger.gzipDecompress(definedCrashRecord.getData());
                	PBSDKData$DefinedCrashLog crashLog = PBSDKData$DefinedCrashLog.parseFrom(crashData);
                
                	// Skips a crash whose GUID was already attached; the key is recorded after
                	// adding, so later builds skip it too.
                	if(!UserCrashStore.userCrashKeys.contains(crashLog.toBuilder().getCrashGuid().toString())){
                		upload.addDefinedCrashInfos(crashLog.toBuilder());
                		UserCrashStore.addUserCrashKey(crashLog.toBuilder().getCrashGuid().toString());
                	}
            	}catch(Exception e){
            		// A record that fails to decode or parse is logged, and the loop moves on to
            		// the next record.
            		LOG.info(e.toString());
            	}
            }
        }
        
        LOG.info("Get user saved crash records : " + list.size());
        return upload;
	}

}
