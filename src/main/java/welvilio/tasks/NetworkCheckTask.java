/*
 * A timer task that checks whether the network is reachable and, if it is not, empties the shared
 * send list so that queued data is dropped instead of waiting.
 */
package welvilio.tasks;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.com.welvilio.agent.android.harvest.SendList;
import welvilio.log.Logger;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.util.NativeTcpPing;

import java.util.TimerTask;

public final class NetworkCheckTask extends TimerTask {
    private SendList sendList;
    private Logger logger;

    public NetworkCheckTask(SendList sendList, Logger logger) {
        this.sendList = sendList;
        this.logger = logger;
    }

    @Override
    public final void run() {
        boolean networkUnavailable;
        // A configuration flag picks the probe, either the native TCP ping or the device state
        // harvester, and the result is inverted into networkUnavailable.
        if (AgentConfig.getInstance().useNativeTcpPing()) {
            networkUnavailable = !NativeTcpPing.getInstance().isNetAvailable();
        } else {
            networkUnavailable = !DeviceStateHarvester.getInstance().isNetworkAvailable();
        }
        if (networkUnavailable) {
            sendList.clear();
            logger.info("Can not access network, executor clears datas from send list!");
        }
    }
}
