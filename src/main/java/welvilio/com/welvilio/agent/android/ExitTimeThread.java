/*
 * Saves the data cache with argument 1, then stores exitTime as the uptime minus the start time
 * plus the connect harvester's time offset, all on its own thread.
 */
package welvilio.com.welvilio.agent.android;

import android.os.SystemClock;

import com.welvilio.agent.android.AgentPreferences;

final class ExitTimeThread extends Thread {
	ExitTimeThread(ShutdownThread shutdownThread) {
	}

	@Override
	public final void run() {
        AgentCore.harvestManager.getDataCache().save(1);
		AgentPreferences.put("exitTime", SystemClock.uptimeMillis()
                - AgentCore.agentConfig.getStartTime() + AgentCore.harvestManager.getConnectHarvester().getTimeOffset());

	}
}
