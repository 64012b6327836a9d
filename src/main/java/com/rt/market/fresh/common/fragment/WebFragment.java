/*
 * Shows a web page in a fragment built on lib.core.WebFragment, loading the URL found under the
 * "URL" argument. onBridgeReady puts a JsBridge into the ScrollWebView, where page scripts reach
 * it as FNJSBridge. It also installs a BridgeWebViewClient that maps image extensions to MIME
 * types and registers the fragment as an Observer of the bridge. configureWebView and onResume set
 * cookies for the URL through the bridge, and update shows or hides the loading indicator on
 * bridge notification type 2.
 */
package com.rt.market.fresh.common.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.rt.market.fresh.common.promo.BridgeWebViewClient;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import lib.core.util.EmptyUtils;
import lib.core.web.ScrollWebView;

@Instrumented
public class WebFragment extends lib.core.WebFragment implements Observer {
    private String url;
    private JsBridge jsBridge;
    private ScrollWebView.ScrollListener scrollListener;

    @Override
    protected void onArgumentsReady(Bundle args) {
        super.onArgumentsReady(args);
        // Stored for configureWebView, which loads it, and for the cookie calls in
        // configureWebView and onResume.
        url = args.getString("URL");
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected void onBridgeReady(ScrollWebView webView) {
        jsBridge = new JsBridge(webView);
        BridgeWebViewClient client = new BridgeWebViewClient(jsBridge);
        // A LinkedHashMap keeps the extension entries in the order they are put.
        LinkedHashMap<String, String> typeMap = new LinkedHashMap<>();
        typeMap.put(".webp", "image/webp");
        typeMap.put(".jpg", "image/jpeg");
        typeMap.put(".png", "image/png");
        typeMap.put(".gif", "image/gif");
        client.setLocalResources(typeMap);
        // Both branches install the same client; a plain WebView goes through
        // WebViewInstrumentation.setsetWebViewClient instead of a direct call.
        if(!(webView instanceof WebView)){
            webView.setWebViewClient(client);
        }else{
            WebViewInstrumentation.setsetWebViewClient(((WebView)webView),client);
        }
        webView.addJavascriptInterface(jsBridge, "FNJSBridge");
        // Lets the bridge call update(); onDestroy removes every observer again.
        jsBridge.addObserver(this);
        // Only a listener passed to setScrollListener before the bridge is ready reaches the view.
        if(scrollListener!=null){
            webView.setScrollListener(scrollListener);
        }
    }

    @Override
    protected void configureWebView(WebView webView) {
        if (jsBridge != null) {
            // Cookies are set before loadUrl so the first request can carry them; this step is
            // skipped if onBridgeReady has not yet created the bridge.
            jsBridge.setCookies(url);
        }
        if (!EmptyUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LibMgrOfUMAnalytics.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onResume();
        if (jsBridge != null) {
            jsBridge.setCookies(url);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (!EmptyUtils.isEmpty(o)) {
            String type = String.valueOf(o);
            // The notification is turned into a string and parsed as an int, so the bridge must
            // send a numeric value. For type 2, bridgeBean.state true shows the loading indicator
            // and false dismisses it; other types are ignored.
            switch (Integer.parseInt(type)) {
                case 2:
                    if(jsBridge.bridgeBean.state){
                        LoadingManager.getInstance().show(this, 0);
                    }else{
                        LoadingManager.getInstance().dismiss(this, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setScrollListener(ScrollWebView.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(jsBridge!=null){
            // Removes every observer, including this fragment, so the bridge stops calling update
            // after destruction.
            jsBridge.deleteObservers();
        }
    }
}
