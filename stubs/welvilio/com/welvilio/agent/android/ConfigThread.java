/*
 * 代替：welvilio SDK 的 ConfigThread（原 SDK 未随应用带来）：启动后装上网络钩子（AgentCore.verifyNetHook），
 * 再向采集端取一次配置（配置未过期时不取）。
 */
package welvilio.com.welvilio.agent.android;

import welvilio.traffic.TrafficState;

final class ConfigThread extends Thread {
    private final AgentCore agent;
    private volatile boolean stopped;

    ConfigThread(AgentCore agent) {
        super("Welvilio-Config");
        this.agent = agent;
    }

    @Override
    public void run() {
        agent.verifyNetHook();
        if (!stopped && DelegatingLogger.isConfigExpired(TrafficState.getContext())) {
            AgentCore.harvestManager.sendConfigRequest(false);
        }
    }

    boolean tryStop() {
        stopped = true;
        return !isAlive();
    }
}
