/*
 * 代替：welvilio SDK 的 HttpInstrumentation（原 SDK 未随应用带来）：插桩后的 URL.openConnection() 与 HttpClient.execute()。
 */
package com.welvilio.agent.android.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
