/*
 * 代替：welvilio SDK 的 Agent（原 SDK 未随应用带来）：探针实现的入口与版本号。
 */
package com.welvilio.agent.android;

public final class Agent {
    private static final Agent instance = new Agent();
    private static AgentImpl impl;

    public static Agent getInstance() {
        return instance;
    }

    public static AgentImpl getImpl() {
        return impl;
    }

    public static void setImpl(AgentImpl agentImpl) {
        impl = agentImpl;
    }

    public static String getAgentVersion() {
        return "2.3.1";
    }

    public static String getClassRewriterVersion() {
        return "2.3.1";
    }

    public boolean isStarted() {
        return impl != null && impl.getAgentConfig().isStarted();
    }

    public boolean isTrailEnabled() {
        return impl != null && impl.getAgentConfig().isTouchEnabled();
    }

    public long getStartTime() {
        return impl.getAgentConfig().getStartTime();
    }
}
