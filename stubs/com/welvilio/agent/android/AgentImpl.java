/*
 * 代替：welvilio SDK 的 AgentImpl 接口（原 SDK 未随应用带来），由 AgentCore 实现。
 */
package com.welvilio.agent.android;

import android.os.Handler;

import welvilio.com.welvilio.agent.android.Worker;
import welvilio.com.welvilio.agent.android.harvest.ActivityTracker;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfigManager;

public interface AgentImpl {
    void enterBackground();

    void verifyNetHook();

    boolean isRunning();

    boolean isEnabled();

    void startInitThread();

    Worker getWorker();

    Handler getUiHandler();

    Handler getHandler();

    Thread getInitThread();

    AgentConfig getAgentConfig();

    HarvestConfigManager getHarvestManager();

    ActivityTracker getActivityTracker();

    void shutdown2();
}
