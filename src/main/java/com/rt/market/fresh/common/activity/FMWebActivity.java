/*
 * Hosts a web page whose URL comes from the "URL" intent extra. A JsBridge is exposed to page
 * scripts and observed for title and loading-state events. Cookies for the URL are set before the
 * first load and again on each resume, and are cleared when the activity is destroyed. When a
 * "LOGIN_SUCCESS_TAG" event arrives, the page either loads the URL carried by the event or
 * reloads.
 */
package com.rt.market.fresh.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.promo.BridgeWebViewClient;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import lib.core.WebActivity;
import lib.core.bean.TitleBar;
import lib.core.util.EmptyUtils;

@Instrumented
public class FMWebActivity extends WebActivity implements Observer {

    /**
     * Web加载页面URL
     */
    private String url;

    /**
     * Created in configureWebView; the null checks elsewhere cover calls that can happen before it
     * exists.
     */
    private JsBridge jsBridge;

    private WebView webView2;

    /**
     * The title bar is kept so that bridge events can retitle the page later.
     */
    private TitleBar titleBar2;

    @Override
    protected void parseIntent(Bundle s, Intent intent) {
        super.parseIntent(s, intent);
        // May be null; onWebViewReady then loads nothing.
        url = intent.getStringExtra("URL");
    }

    /**
     * Empty overrides leave foreground and background transitions with no action on this screen.
     */
    @Override
    protected void onForegrounded() {

    }

    @Override
    protected void onBackgrounded() {

    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // set navigation icon
        titleBar.setNavigationIcon(R.drawable.menu_back);
        titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        titleBar2 = titleBar;
    }

    @Override
    protected void configureWebView(WebView webView) {
        webView2 = webView;
        jsBridge = new JsBridge(webView);
        BridgeWebViewClient client = new BridgeWebViewClient(jsBridge);
        // Maps file extensions to MIME types for the client's local resource handling;
        // LinkedHashMap keeps the order in which they were added.
        LinkedHashMap<String, String> mime = new LinkedHashMap<>();
        mime.put(".webp", "image/webp");
        mime.put(".jpg", "image/jpeg");
        mime.put(".png", "image/png");
        mime.put(".gif", "image/gif");
        client.setLocalResources(mime);
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient((WebView) webView, client);
        }
        // Page scripts reach the bridge under the global name "FNJSBridge".
        webView.addJavascriptInterface(jsBridge, "FNJSBridge");
        jsBridge.addObserver(this);
    }

    @Override
    protected void onWebViewReady(WebView webView) {
        // Cookies are set before loadUrl so that the first request already carries them.
        if (jsBridge != null)
            jsBridge.setCookies(url);
        if (!EmptyUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        LibMgrOfUMAnalytics.getInstance().onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onResume();
        // Sets cookies again on every resume, so they are in place whenever the page comes back to
        // the front.
        if (jsBridge != null)
            jsBridge.setCookies(url);

        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!EmptyUtils.isEmpty(data)) {
            // The bridge sends a numeric code: 1 copies bridgeBean.title into the title bar, 2
            // shows or hides the loading dialog from bridgeBean.state, and other codes are
            // ignored. Non-numeric data would make parseInt throw NumberFormatException.
            switch (Integer.parseInt(String.valueOf(data))) {
                case 1:
                    if (titleBar2 != null)
                        titleBar2.setTitle(jsBridge.bridgeBean.title);
                    break;

                case 2:
                    if (jsBridge.bridgeBean.state) {
                        LoadingManager.getInstance().show(FMWebActivity.this, 0);
                    } else {
                        LoadingManager.getInstance().dismiss(FMWebActivity.this, false);
                    }
                    break;

            }

        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // On login success, a non-empty URL steps back one page, or marks the bridge history as
        // pending to clear when there is nothing to go back to, and then loads that URL. An empty
        // value just reloads the current page.
        subscribeEvent(new CommonBean("LOGIN_SUCCESS_TAG") {
            @Override
            public void showMessage(String obj) {
                super.showMessage(obj);
                if (webView2 != null) {
                    if (!EmptyUtils.isEmpty(obj)) {
                        if (webView2.canGoBack()) {
                            webView2.goBack();
                        } else {
                            jsBridge.historyClearPending = true;
                        }
                        webView2.loadUrl(obj);
                    } else {
                        webView2.reload();
                    }
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears cookies and removes all observers, so the bridge stops notifying this destroyed
        // activity.
        if (null != jsBridge) {
            jsBridge.clearCookies();
            jsBridge.deleteObservers();
        }
    }
}
