/*
 * Reports one crash on its own thread: it builds upload data from the crash log, uploads it when
 * the crash handler is installed, then deletes the stored crash and every listed user crash and
 * logs the stopwatch time.
 */
package welvilio.crash;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadData$Builder;

import welvilio.com.welvilio.agent.android.harvest.crash.CrashRecord;
import welvilio.timing.Stopwatch;
import welvilio.traffic.TrafficState;

import java.util.ArrayList;

final class CrashUploadTask extends Thread {
	private PBSDKData$CrashLog$Builder crashLog;
	private CrashRecord crashData;
	private Stopwatch stopwatch;

	public CrashUploadTask(PBSDKData$CrashLog$Builder crashLog, CrashRecord crashData, Stopwatch stopwatch) {
		this.crashLog = crashLog;
		this.crashData = crashData;
		this.stopwatch = stopwatch;
	}

	@Override
	public final void run() {
		// The agent impl is fetched lazily; if it is still null afterwards the task returns before
		// uploading or deleting anything, so stored crashes remain.
		if (CrashState.agentImpl == null) {
			CrashState.agentImpl = Agent.getImpl();
			CrashState.LOG.warn("Agent impl null!!!!!!!!!");
		}
		if (CrashState.agentImpl == null) {
			return;
		}else{
			PBSDKTransfer$UploadData$Builder upload = CrashState.buildUploadData(crashLog);
			if (upload != null) {
				CrashState.LOG.info("Reporting new crash ...");
			}

			if (CrashState.crashHandlerInstalled) {
				CrashUploader crashUploader = new CrashUploader(upload, CrashState.agentImpl);
				crashUploader.upload();
			}
		}

		// 删除已经保存的本地文件
		CrashState.agentImpl.getHarvestManager().deleteCrash(CrashState.crashStore.loadCrash(this.crashData.getId().toString()));
		
		// Each listed user crash is removed from the store, then the shared key list is cleared.
		for(String crashGuid : (ArrayList<String>) UserCrashStore.userCrashKeys){
			UserCrashStore.getInstance(TrafficState.getContext()).removeCrash(crashGuid);
		}
		UserCrashStore.userCrashKeys.clear();

		CrashState.LOG.info("Crash collection took " + this.stopwatch.stop() + "ms");
	}
}
