/*
 * 代替：welvilio SDK 的 NetHookCapturer（原 SDK 未随应用带来，原件靠 so 钩住 socket 调用）：NetEventRecorder 的实现，
 * installHooks 装上 JVM 上的 socket 钩子（见 SocketHandler），钩子报来的事件由 NetEventRecorder 记成网络请求结果。
 */
package welvilio.net;

import welvilio.com.welvilio.agent.android.AgentCore;

import com.welvilio.agent.android.AgentConfig;

public final class NetHookCapturer extends NetEventRecorder {
    private static volatile boolean installed;

    public NetHookCapturer(AgentCore agent, AgentConfig config) {
    }

    public static boolean isInstalled() {
        return installed;
    }

    public boolean installHooks(int mode) {
        installed = SocketHandler.install();
        return installed;
    }

    public void finishInstall() {
    }

    public void release() {
        installed = false;
    }
}
