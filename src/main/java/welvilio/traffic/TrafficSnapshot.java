/*
 * Measures the bytes the app uid has sent and received since the last compute call, and splits
 * them between Wi-Fi and everything else. compute diffs the TrafficStats totals against the
 * TrafficState baselines and adds the samples that WifiTrafficReceiver stored when Wi-Fi turned
 * off. It leaves the Wi-Fi share in totalBytes and the rest in remainingBytes. Each call moves the
 * baselines forward and clears the samples, so every byte is counted in only one call.
 */
package welvilio.traffic;

import android.net.TrafficStats;

public final class TrafficSnapshot
{
    private int uid;
    private long rxDelta, txDelta, rxBytes, txBytes;
    public long totalBytes;
    public long remainingBytes;


    public TrafficSnapshot()
    {
    }

    public final void compute()
    {
        this.uid = TrafficState.uid;
        this.rxBytes = TrafficStats.getUidRxBytes(this.uid);
        this.txBytes = TrafficStats.getUidTxBytes(this.uid);
        this.rxDelta = this.rxBytes - TrafficState.lastRxBytes;
        this.txDelta = this.txBytes - TrafficState.lastTxBytes;
        // While Wi-Fi is on, the bytes since the receiver's baseline also count as Wi-Fi. That
        // baseline is moved up as well, so the next call or the off event does not count those
        // bytes again.
        if (WifiTrafficReceiver.wifiConnected)
        {
            final long wifiRx = (this.rxBytes - WifiTrafficReceiver.lastRxBytes);
            final long wifiTx = (this.txBytes - WifiTrafficReceiver.lastTxBytes);
            WifiTrafficReceiver.lastRxBytes = this.rxBytes;
            WifiTrafficReceiver.lastTxBytes = this.txBytes;
            TrafficState.lastRxBytes = this.rxBytes;
            TrafficState.lastTxBytes = this.txBytes;
            long bytes = 0l;
            for (int i = 0; i < WifiTrafficReceiver.wifiSamples.size(); i++) {
				bytes += (Long) WifiTrafficReceiver.wifiSamples.get(i);
			}
            WifiTrafficReceiver.wifiSamples.clear();
            // For example, with deltas of 500 rx and 300 tx, Wi-Fi gains of 200 and 100, and one
            // sample of 150, totalBytes is 450 and remainingBytes is 350.
            this.totalBytes = wifiRx + wifiTx + bytes;
            this.remainingBytes = this.rxDelta + this.txDelta
					- this.totalBytes;
        }
        else
        {
			TrafficState.lastRxBytes = this.rxBytes;
			TrafficState.lastTxBytes = this.txBytes;
            long bytes = 0l;
            for (int i = 0; i < WifiTrafficReceiver.wifiSamples.size(); i++) {
				bytes += (Long) WifiTrafficReceiver.wifiSamples.get(i);
			}
            WifiTrafficReceiver.wifiSamples.clear();
			// With Wi-Fi off, only the samples count as Wi-Fi. For example, deltas totalling 800
			// with samples of 150 give remainingBytes 650, and totalBytes works back to 150.
			this.remainingBytes = (this.rxDelta + this.txDelta) - bytes;
			this.totalBytes = (this.rxDelta + this.txDelta) - this.remainingBytes;
		}
    }
}
