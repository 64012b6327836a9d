/*
 * 替身：百度网络库的 HttpClientConfig（SpeechHttpClient 的配置）。这里没有要配的，只是参数。
 */
package com.baidu.android.net.http;

import android.content.Context;

public class HttpClientConfig {
    public HttpClientConfig(Context context) {
    }
}
