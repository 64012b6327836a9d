package welvilio.com.welvilio.agent.android;

import android.os.SystemClock;

import com.welvilio.agent.android.MetricStore;

final class ExitTimeThread extends Thread {
	ExitTimeThread(ShutdownThread shutdownThread) {
	}

	@Override
	public final void run() {
        AgentCore.harvestManager.getDataCache().save(1);
		MetricStore.put("exitTime", SystemClock.uptimeMillis()
                - AgentCore.agentConfig.getStartTime() + AgentCore.harvestManager.getConnectHarvester().getTimeOffset());

	}
}
