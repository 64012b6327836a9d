package welvilio.traffic;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.TrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TrafficMonitorTest.UidTraffic.class)
public class TrafficMonitorTest {
    /** 本应用收发的字节数，由测试给出 */
    @Implements(TrafficStats.class)
    public static class UidTraffic {
        static long rx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 0;
        }
    }

    private static void wifi(int state) {
        new WifiTrafficReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", state));
    }

    @Test
    public void bytesOnWifiAndOnMobileAreCountedApart() {
        UidTraffic.rx = 1000;
        new TrafficMonitor();
        TrafficMonitor.usageCalculator.compute();
        UidTraffic.rx = 1300;
        wifi(3);
        UidTraffic.rx = 1800;
        wifi(1);
        UidTraffic.rx = 1900;
        TrafficMonitor.usageCalculator.compute();
        assertEquals(500, TrafficMonitor.usageCalculator.totalBytes);
        assertEquals(400, TrafficMonitor.usageCalculator.remainingBytes);
    }
}
