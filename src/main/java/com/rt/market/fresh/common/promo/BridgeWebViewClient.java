/*
 * Lets a JsBridge intercept WebView URL loads, and clears the back history once after a navigation
 * whenever the bridge flags a pending clear.
 */
package com.rt.market.fresh.common.promo;

import android.webkit.WebView;

import lib.core.web.LocalResourceWebViewClient;

public class BridgeWebViewClient extends LocalResourceWebViewClient {
	private JsBridge bridge;

	public BridgeWebViewClient(JsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// URLs the bridge handles are not loaded by the WebView.
		if (bridge.handleUrl(url)) {
			return true;
		}
		return false;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		// The flag is reset before clearing, so one request clears the history only once.
		if (bridge.historyClearPending) {
			bridge.historyClearPending = false;
			view.clearHistory();
		}
	}
}
