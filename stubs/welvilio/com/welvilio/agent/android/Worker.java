/*
 * 代替：welvilio SDK 的 Worker（原 SDK 未随应用带来）：探针的后台工作线程，处理 uiHandler 上的消息：
 * 3/9 向采集端取配置。
 */
package welvilio.com.welvilio.agent.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public final class Worker extends HandlerThread {
    private static AgentCore agent;
    private final AgentCore owner;
    private Handler handler;

    Worker(AgentCore owner) {
        super("Welvilio-Worker");
        this.owner = owner;
    }

    public static void setAgent(AgentCore core) {
        agent = core;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handle(msg.what);
                }
            };
        }
        return handler;
    }

    private void handle(int what) {
        switch (what) {
            case 3:
            case 9:
                AgentCore.harvestManager.sendConfigRequest(false);
                break;
            default:
                break;
        }
    }

    public boolean isUpdateScheduled() {
        return getHandler().hasMessages(3) || getHandler().hasMessages(9);
    }

    public boolean isUploadScheduled() {
        return getHandler().hasMessages(5) || getHandler().hasMessages(4);
    }
}
