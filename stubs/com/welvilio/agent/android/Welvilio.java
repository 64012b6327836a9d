/*
 * 代替：welvilio SDK 的对外入口 Welvilio（原 SDK 未随应用带来）：用应用令牌启动探针。
 * 采集端地址取自系统属性 welvilio.collector。
 */
package com.welvilio.agent.android;

import android.content.Context;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.log.AndroidLogger;
import welvilio.log.Logs;

public final class Welvilio {
    private final String token;

    private Welvilio(String token) {
        this.token = token;
    }

    public static Welvilio withApplicationToken(String token) {
        return new Welvilio(token);
    }

    public void start(Context context) {
        if (AgentCore.isStarted()) {
            return;
        }
        Logs.setLogger(new AndroidLogger());
        try {
            AgentCore.initialize(context.getApplicationContext(), new AgentConfig(token, System.getProperty("welvilio.collector")));
        } catch (Exception e) {
            Logs.getLogger().error("Welvilio start failed", e);
        }
    }
}
