/*
 * Reads app memory and CPU percentages and the time elapsed since the agent's start uptime when
 * constructed. It copies them into a protobuf builder and replaces out-of-range values.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData$MemoryCpuInfo;
import com.welvilio.sdk.proto.PBSDKData$MemoryCpuInfo$Builder;

public final class MemoryCpuSnapshot {

	private long startTimeUs;
	private float appMemory;
	private float appCpu;

	public MemoryCpuSnapshot() {
		long uptime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getStartUptime();
		// Converts milliseconds to microseconds, so 2,500 ms after start gives 2,500,000.
		startTimeUs = uptime * 1000L;
		appMemory = (float) DeviceStateHarvester.getInstance().getMemoryPercent();
		appCpu = (float) DeviceStateHarvester.getInstance().getCpuPercent();
	}

	public final PBSDKData$MemoryCpuInfo$Builder buildSample() {
		PBSDKData$MemoryCpuInfo$Builder builder = PBSDKData$MemoryCpuInfo.newBuilder();
		float f = appCpu;
		// A value at or below zero becomes 1.11, and CPU at 100 or above becomes 88.88.
		if(appCpu <= 0)
			f = 1.11f;
		
		if(appCpu >= 100) {
			f = 88.88f;
		}
		
		builder.setAppCpu(f);
		f = appMemory;
		
		if(appMemory <= 0)
			f = 1.11f;
		
		// Memory uses a strict bound, so exactly 100 is kept, while CPU at 100 is replaced.
		if(appMemory > 100) {
			f = 88.88f;
		}
		
		builder.setAppMemory(f);
		builder.setStartTimeUs(startTimeUs);
		return builder;
	}

	public final PBSDKData$MemoryCpuInfo$Builder buildSampleAt(long uptime) {
		PBSDKData$MemoryCpuInfo$Builder builder = PBSDKData$MemoryCpuInfo.newBuilder();
		float f = appCpu;
		
		if(appCpu <= 0)
			f = 1.11F;
		
		if(appCpu >= 100) {
			f = 88.88F;
		}
		
		builder.setAppCpu(f);
		f = appMemory;
		
		if(appMemory <= 0)
			f = 1.11F;
		
		if(appMemory > 100) {
			f = 88.88F;
		}
		
		builder.setAppMemory(f);
		// Uses the caller's uptime instead of the construction time, so the same readings can
		// carry a different timestamp.
		long sampleTime = uptime - AgentConfig.getInstance().getStartUptime();
		builder.setStartTimeUs(sampleTime * 1000L);
		return builder;
	}
}
