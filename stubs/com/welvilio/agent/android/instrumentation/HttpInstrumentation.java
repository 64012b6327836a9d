/*
 * 代替：welvilio SDK 的 HttpInstrumentation（原 SDK 未随应用带来）：插桩后的 URL.openConnection()。
 */
package com.welvilio.agent.android.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
