/*
 * 代替：welvilio SDK 的 AgentRuntime（原 SDK 未随应用带来）：日志，以及探针运行中的应用键与配置地址。
 */
package com.welvilio.agent.android;

import welvilio.log.Logger;
import welvilio.log.Logs;

public final class AgentRuntime {
    public static final Logger log = Logs.getLogger();
    private static final AgentRuntime instance = new AgentRuntime();

    public static AgentRuntime getInstance() {
        return instance;
    }

    /** 上次因探针自身崩溃进入安全模式时，只收集崩溃 */
    public boolean isCrashCollectOnly() {
        return AgentConfig.getInstance() != null && AgentConfig.getInstance().hasException();
    }

    public String getAppKey() {
        return AgentConfig.getInstance() != null ? AgentConfig.getInstance().getAppToken() : "";
    }

    public String getConfigUrl() {
        return AgentConfig.getInstance() != null ? AgentConfig.getInstance().getConfigServerUrl() : "";
    }
}
