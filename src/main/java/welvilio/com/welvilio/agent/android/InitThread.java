/*
 * Runs the agent start-up sequence on its own thread once AgentCore.startInitThread is called;
 * ActivityHandler's message 7 runs the same steps on the handler thread. It applies the configured
 * mode, starts the interaction worker and memory sampler as the config asks, and restarts the FPS
 * monitor. It then collects device state, starts launch tracking, takes the worker's handler as
 * uiHandler and shares it with the config, registers component callbacks and logs the versions and
 * app token.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Build;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.com.welvilio.agent.android.harvest.MemorySampler;
import welvilio.com.welvilio.agent.android.util.ComponentCallbacksListener;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;

import java.text.MessageFormat;

final class InitThread extends Thread {
    private AgentCore agent;

    InitThread(AgentCore agent) {
        super();
        this.agent = agent;
    }

    @Override
    public final void run() {

        try {
            // One try covers every step, so the first failure skips the rest; only the FPS start
            // is caught separately.
            AgentConfig.applyMode(AgentCore.agentConfig.getMode(), 0, true);
            if (AgentCore.agentConfig.isResourceMonitorEnabled() || AgentCore.agentConfig.isInteractionEnabled()) {
                InteractionWorker.getInstance().start();
            }

            if (AgentConfig.getInstance().isResourceMonitorEnabled()) {
                MemorySampler.getInstance();
                MemorySampler.start();
            }
            try {
                agent.startFpsMonitor();
            } catch (Throwable e) {
                AgentCore.log.info(e.toString());
            }
            DeviceStateHarvester.getInstance().collect();
            AgentCore.harvestManager.getLaunchTracker().start();
            agent.uiHandler = agent.worker.getHandler();
            AgentCore.agentConfig.setHandler(agent.uiHandler);
            if (Build.VERSION.SDK_INT >= 14) {
                agent.uiCallbacks = new ComponentCallbacksListener();
                AgentCore.context.registerComponentCallbacks(agent.uiCallbacks);
            }
            AgentCore.log.info(MessageFormat.format("Nimbus Agent v{0}, ClassRewriter v{1}", Agent.getAgentVersion(), Agent
                    .getClassRewriterVersion()));
            AgentCore.log.info(MessageFormat.format("Application token: {0}", AgentCore.agentConfig.getAppToken()));
            if (agent.initMessagePending) {
                agent.uiHandler.sendEmptyMessage(3);
            }
        } catch (final Throwable e) {
            AgentCore.log.info("initialize :" + e.toString());
        }
    }
}
