/*
 * Builds one upload payload from all the collectors, emptying most of them so each item is sent
 * once. buildUploadData works under a static lock and fills the builder in a fixed order: native
 * crash log, stored user crash records, a pending webview crash, monitor time, defined logs,
 * device info, activity results, optional interaction data, optional sessions and action
 * activities, network results and webview results. An exception ends the sequence, and the builder
 * is returned with whatever was added before it.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashLogFactory;
import welvilio.com.welvilio.agent.android.harvest.crash.DefinedCrashRecord;
import welvilio.com.welvilio.agent.android.harvest.crash.DefinedLogStore;
import welvilio.com.welvilio.agent.android.webview.WebviewResultUploader;
import welvilio.log.Logger;
import welvilio.log.Logs;
import welvilio.net.NetResultCache;
import welvilio.traffic.TrafficState;
import welvilio.crash.UserCrashStore;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentImpl;
import com.welvilio.sdk.proto.PBSDKData$ActionActivityResult$Builder;
import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;
import com.welvilio.sdk.proto.PBSDKData$DefinedCrashLog;
import com.welvilio.sdk.proto.PBSDKData$DefinedLog$Builder;
import com.welvilio.sdk.proto.PBSDKData$NetResult$Builder;
import com.welvilio.sdk.proto.PBSDKData$Session$Builder;
import com.welvilio.sdk.proto.PBSDKData$WebviewResult$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadData;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadData$Builder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class UploadDataFactory {
	/**
	 * Static, so each new factory overwrites the data store used by every instance.
	 */
	private static DataStore dataStore;
	private static final Logger logger = Logs.getLogger();
	private static Lock lock = new ReentrantLock();;
	private AgentImpl agentImpl = Agent.getImpl();;
	private AgentContext agentConfig = AgentContext.getInstance();;
	/**
	 * Read once in the constructor, so this instance does not see later changes to the session
	 * setting.
	 */
	private boolean sessionEnabled;

	public UploadDataFactory() {
		dataStore = agentConfig.getDataStore();
		sessionEnabled = agentImpl.getAgentConfig().isSessionEnabled();
	}

	public final PBSDKTransfer$UploadData$Builder buildUploadData(boolean isNewIp, boolean isOpen) {
		PBSDKTransfer$UploadData$Builder builder;
		// The static lock serialises builds across factories, since the sections below empty
		// shared stores.
		lock.lock();
		if (AgentConfig.debugEnabled) {
			logger.info("****************************************************************************");
			logger.info("************************** print UploadData infos **************************");
			logger.info("****************************************************************************");
		}
		builder = PBSDKTransfer$UploadData.newBuilder();

		if (agentImpl == null)
			agentImpl = Agent.getImpl();
		else {
			try {
				// 0. crash collection
				PBSDKData$CrashLog$Builder builder1 = CrashLogFactory.buildCrashLog();
				if (builder1 != null) {
					builder.setCrashInfos(builder1);
				}
				// 1. defined-log collection
				UserCrashStore userCrashStore = UserCrashStore.getInstance(TrafficState.getContext());
				List<DefinedCrashRecord> userCrashRecordList = userCrashStore.loadAllCrashes();
				logger.info("Get user saved crash records : " + userCrashRecordList.size());
				// 2. defined-log commit

				int crashKeepTime = DelegatingLogger.getIntPref(TrafficState.getContext(), "CrashKeepTime", "crashKeepTime");
				// A zero or negative preference falls back to 259200 seconds, which is 72 hours.
				if (crashKeepTime <= 0) {
					crashKeepTime = 259200;// default
				}
				if (userCrashRecordList != null && userCrashRecordList.size() > 0) {
					for (DefinedCrashRecord userCrashRecord : userCrashRecordList) {
						long now = System.currentTimeMillis();
						long time = userCrashRecord.getTimestamp();
						// Age in whole seconds. For example, a record 300,000,000 ms old is
						// 300,000 s old, which is at least 259200, so it is deleted from the store
						// and not uploaded.
						long l_time = (now - time) / 1000;
						if (l_time >= crashKeepTime) {
							UserCrashStore.getInstance(TrafficState.getContext()).removeCrash(userCrashRecord.getId());
							continue;
						}

						PBSDKData$DefinedCrashLog definedLog;
						try {
							byte[] data = userCrashRecord.getData();
							data = DelegatingLogger.gzipDecompress(data);
							definedLog = PBSDKData$DefinedCrashLog.parseFrom(data);
						} catch (Exception e) {
							logger.error("BRSDK-UD", e);
							continue;
						}
						// GUIDs of added crashes go into a static key set, so a record still in
						// the store is not added again by a later build.
						if (!UserCrashStore.userCrashKeys.contains(definedLog.toBuilder().getCrashGuid().toString())) {
							builder.addDefinedCrashInfos(definedLog.toBuilder());
							UserCrashStore.addUserCrashKey(definedLog.toBuilder().getCrashGuid().toString());
						}
					}
				}
				// 3. webview-crash commit
				if (TrafficState.crashBuilder != null) {
					// The pending webview crash is attached and then cleared, so it goes into one
					// payload only.
					builder.addWebviewCrash(TrafficState.crashBuilder);
					TrafficState.crashBuilder = null;
				}
				builder.setStatmainid("");
				long monitorTime = SystemClock.uptimeMillis() - agentConfig.getAppInfo().getStartUptime();
				long runTime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getStartUptime();
				long elapsedRealtime = SystemClock.elapsedRealtime() - AgentConfig.getInstance().getStartElapsed();

				// Uptime pauses in deep sleep while elapsedRealtime keeps counting, so duration is
				// the gap between the two clocks since start. Above 10 s, all but one second of
				// that gap is added. For example, monitorTime 50,000, runTime 40,000 and elapsed
				// 55,000 give duration 15,000 and monitorTime 64,000.
				long duration = elapsedRealtime - runTime;
				if (duration > 10000L) {
					monitorTime += (duration - 1000L);
				}

				builder.setMonitorTime(monitorTime);

				if(AgentConfig.debugEnabled) {
					logger.info("statmainid { " + builder.getStatmainid() + " }");
					logger.info("monitorTime { " + builder.getMonitorTime() + " }");				
				}
			
				CopyOnWriteArrayList<PBSDKData$DefinedLog$Builder> logList = DefinedLogStore.getLogs();
				if (logList != null) {
					for (PBSDKData$DefinedLog$Builder definedLog : logList) {
						builder.addDefinedLogs(definedLog);
					}
				}
				
				// The defined logs were copied into the payload above, so the store is emptied
				// here.
				DefinedLogStore.clearLogs();

				// 1.used devInfo collection
				builder.setDevInfo(dataStore.getDevInfo());
				// 2.application lifecycle event
				builder.setActivityResults(agentImpl.getActivityTracker().buildResults(isNewIp));

				// 3. interact data
				if (AgentConfig.getInstance().isInteractEnabled()) {
					InteractionHarvester.getInstance().init(agentConfig);
					builder.setInteract(InteractionHarvester.getInstance().buildInteract(builder.getActivityResultsBuilder().getActivityBuilder()));
				}

				// 3. session collection
				if (sessionEnabled) {
					// Sessions and action activities are collected only when both the flag
					// captured at construction and the app info flag are on; otherwise sessions
					// stay buffered in SessionCache.
					boolean isOpen2 = agentConfig.getAppInfo().isSessionEnabled();
					if (isOpen2) {
						SessionCache sessionCache = SessionCache.getInstance();
						ArrayList<PBSDKData$Session$Builder> sessionList = sessionCache.collectSessions();
						PBSDKData$Session$Builder builderSession = null;

						for (int i = 0; i < sessionList.size(); i++) {
							builderSession = sessionList.get(i);
							builder.addSessions(builderSession);

						}

						ActionActivityHarvest instance = ActionActivityHarvest.getInstance();
						ArrayList<PBSDKData$ActionActivityResult$Builder> actionActivityList = instance.buildResults(isNewIp);
						PBSDKData$ActionActivityResult$Builder actionActivity = null;
						for (int i = 0; i < actionActivityList.size(); i++) {
							actionActivity = actionActivityList.get(i);
							builder.addActionActivityResult(actionActivity);

						}
					}
				}

				// 4. net result collection
				NetResultCache netResultCollector = NetResultCache.getInstance();
				ArrayList<PBSDKData$NetResult$Builder> netResultList = netResultCollector.drainResults();
				PBSDKData$NetResult$Builder netResult = null;
				for (int i = 0; i < netResultList.size(); i++) {
					netResult = netResultList.get(i);
					builder.addNetResults(netResult);
					
				}
				CopyOnWriteArrayList<PBSDKData$WebviewResult$Builder> results = WebviewResultUploader.getResults();
				PBSDKData$WebviewResult$Builder webviewResult = null;
				for (int i = 0; i < results.size(); i++) {
					webviewResult = results.get(i);

					String webName = webviewResult.getWebviewName();
					// Entries named "WebView@Class" are kept out of the payload, and the shared
					// list is cleared below, so they are discarded.
					if (!"WebView@Class".equals(webName)) {
						builder.addWebviewResult(webviewResult);
					}

				}

	
			// The empty statement after the condition means the clear runs only when the list
			// exists and has entries.
			if (WebviewResultUploader.results == null || (WebviewResultUploader.results.size() == 0));
				 else {
					   WebviewResultUploader.results.clear();
				 }
			
				
				
			} catch (Exception e) {
				// An exception in any section skips the remaining sections; the builder is still
				// returned with the parts added before it.
				logger.error("BRSDK-UD", e);
			} finally {
				lock.unlock();
			}
		}

		return builder;
	}

}
