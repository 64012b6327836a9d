/*
 * 代替：welvilio SDK 的 MessageUtil（原 SDK 未随应用带来）：把探针状态提示给开发者（调试模式下弹 Toast，否则写日志）。
 */
package welvilio.com.welvilio.agent.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvilio.agent.android.AgentConfig;

import welvilio.log.Logs;

public final class MessageUtil {
    public static void show(final Context context, final String message) {
        Logs.getLogger().info(message);
        if (AgentConfig.debugMode && context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
