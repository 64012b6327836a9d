/*
 * Dispatches messages on the looper of the agent's HandlerThread. Codes 0 and 1 pass an activity
 * name and timestamp from the message bundle to the activity tracker's resume and pause callbacks.
 * Code 7 runs the agent start-up sequence that InitThread.run also contains. AgentCore builds this
 * handler in its constructor and posts code 7 there when the config is not yet started and the
 * agent is enabled. Any other code falls through the switch and is ignored.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.com.welvilio.agent.android.harvest.MemorySampler;
import welvilio.com.welvilio.agent.android.util.ComponentCallbacksListener;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;

import java.text.MessageFormat;

final class ActivityHandler extends Handler {
    /**
     * Back reference used to reach the tracker, the worker and the FPS monitor; it is only
     * assigned in the constructor.
     */
    private AgentCore agent;

    ActivityHandler(AgentCore agent, Looper looper) {
        super(looper);
        this.agent = agent;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                AgentCore.log.info("RESUME_ACTIVITY");
                // A bundle without "name" or "time" yields null and 0 here, and these are passed
                // on unchanged.
                Bundle same = msg.getData();
                String sa = same.getString("name");
                long ia = same.getLong("time");
                try {
                    // Exceptions from the listener are logged and swallowed, so one failing
                    // callback does not stop this looper thread from handling later messages.
                    agent.activityTracker.getListener().welvilioOnResume(sa, ia);
                } catch (Exception e) {
                    AgentCore.log.error("BRSDK-AAI", e);
                }
                break;
            case 1:
                AgentCore.log.info("PAUSE_ACTIVITY");
                Bundle same1 = msg.getData();
                String sa1 = same1.getString("name");
                long ia1 = same1.getLong("time");
                try {
                    agent.activityTracker.getListener().welvilioOnPause(sa1, ia1);
                } catch (Exception e) {
                    AgentCore.log.error("BRSDK-AAI", e);
                }
                break;
            case 7:
            try {
                // Every step shares one try, so the first failure skips the rest and is logged at
                // info level. Only the FPS start below has its own catch, so its failure lets
                // start-up continue.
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
                // uiHandler must be assigned before it is handed to the config and before the
                // pending message 3 is sent below. onAppBackground checks it for null to tell
                // whether start-up got this far.
                agent.uiHandler = agent.worker.getHandler();
                AgentCore.agentConfig.setHandler(agent.uiHandler);
                // registerComponentCallbacks exists from API level 14, hence the version guard.
                if (Build.VERSION.SDK_INT >= 14) {
                    agent.uiCallbacks = new ComponentCallbacksListener();
                    AgentCore.context.registerComponentCallbacks(agent.uiCallbacks);
                }
                AgentCore.log.info(MessageFormat.format("Nimbus Agent v{0}, ClassRewriter v{1}", Agent.getAgentVersion(), Agent
                        .getClassRewriterVersion()));
                AgentCore.log.info(MessageFormat.format("Application token: {0}", AgentCore.agentConfig.getAppToken()));
                // Flag set through AgentCore.setInitPending; when it is set, start-up ends by
                // posting message 3 to the worker handler.
                if (agent.initMessagePending) {
                    agent.uiHandler.sendEmptyMessage(3);
                }
            } catch (final Throwable e) {
                AgentCore.log.info("initialize :" + e.toString());
            }
                break;
        }
    }
}
