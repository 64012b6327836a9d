/*
 * Tracks the bytes the app uid moves while Wi-Fi is on, using WIFI_STATE_CHANGED broadcasts. When
 * Wi-Fi turns on, it records baseline byte counts. When Wi-Fi turns off, it appends the bytes
 * moved since that baseline to wifiSamples, which TrafficSnapshot.compute sums and clears.
 * TrafficSnapshot also moves lastRxBytes and lastTxBytes forward while Wi-Fi stays on.
 */
package welvilio.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import welvilio.com.welvilio.agent.android.AgentCore;

import java.util.ArrayList;
import java.util.List;

public final class WifiTrafficReceiver extends BroadcastReceiver
{
    private static long wifiRxBytes, wifiTxBytes, wifiRxDelta, wifiTxDelta;
    public static List wifiSamples = new ArrayList();
    /**
     * The uid is copied from TrafficState when this receiver is created, so a later change to
     * TrafficState.uid does not reach this instance.
     */
    private int uid = TrafficState.uid;
    public static boolean wifiConnected = false;
    public static long lastRxBytes;
    public static long lastTxBytes;
    private static int wifiOnCount = 0;

    public final void onReceive(final Context context, final Intent intent)
    {
        if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED"))
        {
            // 1 and 3 are WifiManager's disabled and enabled states. A missing extra defaults to
            // 1, the off branch, and every other state is ignored.
            final int intExtra = intent.getIntExtra("wifi_state", 1);
            if (intExtra == 1)
            {
				// Only a change from on to off records a sample. An off event while Wi-Fi is
				// already off just zeroes the deltas.
				if (WifiTrafficReceiver.wifiConnected) {
					WifiTrafficReceiver.wifiRxBytes = TrafficStats
							.getUidRxBytes(this.uid);
					WifiTrafficReceiver.wifiTxBytes = TrafficStats
							.getUidTxBytes(this.uid);
					WifiTrafficReceiver.wifiRxDelta = (WifiTrafficReceiver.wifiRxBytes - WifiTrafficReceiver.lastRxBytes);
					WifiTrafficReceiver.wifiTxDelta = (WifiTrafficReceiver.wifiTxBytes - WifiTrafficReceiver.lastTxBytes);
					// For example, baselines of 1000 rx and 400 tx with current counts of 1600 and
					// 700 add a sample of 900.
					WifiTrafficReceiver.wifiSamples.add(WifiTrafficReceiver.wifiRxDelta
							+ WifiTrafficReceiver.wifiTxDelta);
					WifiTrafficReceiver.wifiConnected = false;
				} else {
					WifiTrafficReceiver.wifiRxDelta = 0l;
					WifiTrafficReceiver.wifiTxDelta = 0l;
					WifiTrafficReceiver.wifiConnected = false;
				}
			}
            else
            {
                if (intExtra == 3)
                {
                    WifiTrafficReceiver.wifiConnected = true;
                    // wifiOnCount counts on events for as long as the process lives, and only the
                    // first one can take the special baseline below.
                    WifiTrafficReceiver.wifiOnCount++;
                    WifiTrafficReceiver.lastRxBytes = TrafficStats.getUidRxBytes(this.uid);
                    WifiTrafficReceiver.lastTxBytes = TrafficStats.getUidTxBytes(this.uid);
                    // On the first on event, when AgentCore.wifi is set, the baseline is taken
                    // from TrafficState instead of the current counts. Bytes moved since the last
                    // compute call then count as Wi-Fi as well.
                    if (AgentCore.wifi && WifiTrafficReceiver.wifiOnCount == 1)
                    {
                        WifiTrafficReceiver.lastRxBytes = TrafficState.lastRxBytes;
                        WifiTrafficReceiver.lastTxBytes = TrafficState.lastTxBytes;

                    }
                }
            }
        }
    }
}
