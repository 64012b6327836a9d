/*
 * 代替：welvilio SDK 的 NetHookCapturer（原 SDK 未随应用带来，原件靠 so 钩住 socket 调用）。JVM 上网络请求经
 * HttpInstrumentation 记录，这里只登记钩子是否已装上。
 */
package welvilio.net;

import welvilio.com.welvilio.agent.android.AgentCore;

import com.welvilio.agent.android.AgentConfig;

public final class NetHookCapturer {
    private static volatile boolean installed;

    public NetHookCapturer(AgentCore agent, AgentConfig config) {
    }

    public static boolean isInstalled() {
        return installed;
    }

    public boolean installHooks(int mode) {
        installed = true;
        return true;
    }

    public void finishInstall() {
    }

    public void release() {
        installed = false;
    }
}
