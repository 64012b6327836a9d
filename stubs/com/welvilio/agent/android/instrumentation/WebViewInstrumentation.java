/*
 * 代替：welvilio SDK 的 WebViewInstrumentation（原 SDK 未随应用带来）：插桩后的 setWebViewClient 与 onPageFinished，
 * 记下页面从设置 client（开始加载）到加载完成的时间，交给 WebviewResultUploader。
 */
package com.welvilio.agent.android.instrumentation;

import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import welvilio.com.welvilio.agent.android.webview.LogViewBean;
import welvilio.com.welvilio.agent.android.webview.WebviewResultUploader;

import com.welvilio.agent.android.Agent;

import java.util.Map;
import java.util.WeakHashMap;

public final class WebViewInstrumentation {
    private static final Map<WebView, Long> loadStart = new WeakHashMap<WebView, Long>();

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        loadStart.put(webView, SystemClock.uptimeMillis());
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(Class clientClass, WebView webView) {
        if (!Agent.getInstance().isStarted()) {
            return;
        }
        long end = SystemClock.uptimeMillis();
        Long start = loadStart.remove(webView);
        long base = Agent.getInstance().getStartTime();
        long begin = start != null ? start : end;
        String url = webView.getUrl() != null ? webView.getUrl() : "";
        LogViewBean bean = new LogViewBean(begin - base, end - base, url, (int) (end - begin), 0, 0, 0, 0, 0, 0, 0,
                (int) (end - begin), 0, webView.getSettings().getUserAgentString(), clientClass.getName(), 0);
        WebviewResultUploader.addResult(bean);
    }
}
