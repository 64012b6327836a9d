/*
 * Runs as the runtime shutdown hook and picks an exit path. Without inserted code it only calls
 * shutdown2. Without session data it clears the data cache and returns without calling shutdown2.
 * Otherwise it may set the app exit flag, starts ExitTimeThread, sleeps 500 ms and then calls
 * shutdown2.
 */
package welvilio.com.welvilio.agent.android;

import welvilio.net.ServerConfigManager;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.harvest.ActivityInfo;

final class ShutdownThread extends Thread {
    private AgentCore agent;

    ShutdownThread(AgentCore agent) {
        super();
        this.agent = agent;
    }

    @Override
    public final void run() {
        AgentCore.log.warn("Bye...");

        if (!ActivityInfo.isCodeInserted()) {
            agent.shutdown2();
            return;
        } else if (!AgentCore.harvestManager.hasSessionData()) {
            AgentCore.log.warn("Exit, clear saved datas and return");
            AgentCore.harvestManager.getDataCache().clear();
            return;
        }
        if (AgentConfig.exitReportEnabled) {
            ServerConfigManager.setAppExitFlag(AgentCore.harvestManager.getSession().getExitInfo());
        }
        ExitTimeThread t = new ExitTimeThread(this);
        t.start();
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        agent.shutdown2();
    }
}
