/*
 * First sends the payloads the status reporter saved earlier, then clears them. Next, if uploads
 * are enabled and a pending builder exists, it wraps that builder in a request. The request is
 * sent only when trace config exists and reporting is needed, after stamping statmainid and making
 * monitor time absolute. Finally it always calls finishUpload and stores an exitTime preference.
 */
package welvilio.crash;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.StatusReporter;
import welvilio.com.welvilio.agent.android.harvest.TraceManager;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentImpl;
import com.welvilio.agent.android.AgentPreferences;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadData$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadDataRequest;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadDataRequest$Builder;

import java.util.ArrayList;

/**
 * 发送crash数据，令后台对崩溃信息进行解析。两种数据类型：之前保存的信息与当前的崩溃信息
 */
public final class CrashUploader {
	private StatusReporter sender;
	private PBSDKTransfer$UploadData$Builder pendingData;

	public CrashUploader(PBSDKTransfer$UploadData$Builder pendingData, AgentImpl agent) {
		this.sender = CrashState.harvest.getStatusReporter();
		this.pendingData = pendingData;
	}

	public final void upload() {
		ArrayList localList = this.sender.getSavedData();
		if (localList.size() > 0) {
			CrashState.LOG.info("****************************uploading saved data****************************");
			// Saved data is sent and then cleared, so it is not resent by a later upload.
			this.sender.sendSaved(localList, true);
			this.sender.clearSaved();
		}

		if ((AgentConfig.getInstance().isUploadEnabled()) && (this.pendingData != null)) {
			PBSDKTransfer$UploadDataRequest$Builder request = PBSDKTransfer$UploadDataRequest.newBuilder();
			CrashState.LOG.info("*****************************************uploading single crash data*****************************************");
			if (CrashState.harvestConfig == null) {
				CrashState.LOG.errorMessage("**********configResponse null!!!!!!!!!!************");
			} else if (!TraceManager.isNeedReport()) {
				CrashState.LOG.errorMessage("**********No need report from configResponse!************");
			} else {

				this.pendingData.setStatmainid(CrashState.harvestConfig.getStatMainId());
				long serverTimestamp = CrashState.harvestConfig.getServerTime();
				// Digit counts decide whether the time is still relative: 5000 (4 digits) against
				// 1000000000000 (13 digits) differs, so server time is added; equal lengths leave
				// the value unchanged.
				if (String.valueOf(this.pendingData.getMonitorTime()).length() != String.valueOf(serverTimestamp).length()) {
					this.pendingData.setMonitorTime(serverTimestamp + this.pendingData.getMonitorTime());
				}
				request.addDatas(this.pendingData);
				this.sender.send(request);
			}

		}
		// Runs whether or not anything was sent.
		this.sender.finishUpload(false);
		long sendTime = SystemClock.uptimeMillis() - CrashState.agentConfig.getStartTime();
		// Stores the exit time as uptime since agent start plus the trace manager's base time.
		AgentPreferences.put("exitTime", sendTime + CrashState.harvest.getTraceManager().getBaseTime());
	}
}
