/*
 * Exposes live agent metrics (frame rate, memory, battery, system and app CPU, ping average and
 * network bytes) as static getters. Each getter reads a value only while the agent reports it has
 * started. It returns 0 when the agent has not started or when any Throwable is thrown, so callers
 * cannot tell a failure from a true zero.
 */
package com.welvilio.agent.android.harvest;

import android.net.TrafficStats;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.com.welvilio.agent.android.harvest.FrameStats;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.util.NativeTcpPing;

public class WelvilioDebug {

    public static int getFps() {
        try {
            if (Agent.getInstance().isStarted()) {
                // Frame rate is not measured here; it is 60 minus the count of dropped frames, so
                // 5 dropped frames gives 55.
                return 60 - FrameStats.droppedFrames;
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static double getMemory() {
        try {
            if (Agent.getInstance().isStarted()) {
                return DeviceStateHarvester.getInstance().getMemory();
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static int getBatteryUsage() {
        try {
            if (Agent.getInstance().isStarted()) {
                return DeviceStateHarvester.getInstance().getBatteryUsage();
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static double getSystemCpu() {
        try {
            if (Agent.getInstance().isStarted()) {
                double cpu = DeviceStateHarvester.getInstance().getSystemCpu();
                // A non-finite double prints as Infinity, -Infinity or NaN, so this string check
                // catches all three. It substitutes 99, so the caller always gets a finite number.
                if ((cpu + "").contains("Infinity") || (cpu + "").contains("NaN")) {
                    cpu = 99;
                }
                return cpu;
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static double getAppCpu() {
        try {
            if (Agent.getInstance().isStarted()) {
                double cpu = DeviceStateHarvester.getInstance().getAppCpu();
                // Same non-finite guard as getSystemCpu, applied to the app's own CPU reading.
                if ((cpu + "").contains("Infinity") || (cpu + "").contains("NaN")) {
                    cpu = 99;
                }
                return cpu;
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static int getSignal() {
        try {
            if (Agent.getInstance().isStarted()) {
                return NativeTcpPing.getInstance().getPingAverage();
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static long getNetTrafficUsage() {
        try {
            if (Agent.getInstance().isStarted()) {
                long rxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                long txBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
                // Bytes received plus bytes sent by this app's UID since the baselines kept in
                // TrafficState. For example, rx 5000 against a baseline of 3000 and tx 800 against
                // 500 gives 2000 + 300 = 2300.
                return (rxBytes - TrafficState.lastRxBytes) + (txBytes - TrafficState.lastTxBytes);
            }
        } catch (Throwable e) {
        }
        return 0;
    }

}
