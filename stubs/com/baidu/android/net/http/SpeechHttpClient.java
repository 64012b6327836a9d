/*
 * 替身：百度网络库的 SpeechHttpClient，即 Apache HttpClient（DefaultHttpClient），close 时关掉连接。
 */
package com.baidu.android.net.http;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

public class SpeechHttpClient extends DefaultHttpClient {
    public SpeechHttpClient(Context context, HttpClientConfig config) {
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
