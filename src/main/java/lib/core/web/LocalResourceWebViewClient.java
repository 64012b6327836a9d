/*
 * Lets a WebView serve chosen resources through the app's cached request pipeline instead of
 * loading them directly. Each intercepted URL is lowercased and checked against the configured
 * suffixes in insertion order. The first match is fetched by a RequestExecutor and wrapped in a
 * WebResourceResponse, while no match, an empty result or an exception falls back to the default
 * WebViewClient handling. The client also turns image loading on after a page finishes, reports
 * that event to the instrumentation hook, and cancels loads that hit an SSL error.
 */
package lib.core.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;

import java.io.InputStream;
import java.util.LinkedHashMap;

import lib.core.callback2.BitmapListener;
import lib.core.callback2.CacheHolder;
import lib.core.callback2.CacheRequest;
import lib.core.callback2.RequestExecutor;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * Description:实现加载网络资源优先获取本地资源
 * 使用示例:
 * <pre>
 *  <code>LocalResourceWebViewClient client = new LocalResourceWebViewClient();
 *	LinkedHashMap<String, String> resources = new LinkedHashMap<String, String>();		
 *	resources.put("js/bridge.js", "text/html");
 *  client.setLocalResources(resources);
 *  mWebView.setWebViewClient(client);</code>
 * </pre>
 */
@Instrumented
public class LocalResourceWebViewClient extends WebViewClient {

	/** 本地资源映射, key-URL后缀,value-资源类型 */
	private LinkedHashMap<String, String> localResources;

	/**
	 * 设置本地资源
	 * @param localResources key-URL后缀(例如:<code>abc.jpg</code>),
	 *            value-资源类型(<code>text/html</code>)
	 */
	public void setLocalResources(LinkedHashMap<String, String> localResources) {
		// The map is stored by reference, so later changes the caller makes to it affect matching.
		this.localResources = localResources;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// 页面加载完成后开启自动加载图片
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}
		// 自动埋点
		WebViewInstrumentation.webViewPageFinished(LocalResourceWebViewClient.class, view);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (!EmptyUtils.isEmpty(url)) { // 匹配资源
			WebResourceResponse response = matchLocalResource(url);
			if (!EmptyUtils.isEmpty(response)) {
				return response;
			}
		}
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// This request overload is used from API 21, and the guard also skips requests that have
		// no URL.
		if (Build.VERSION.SDK_INT >= 21 // 执行拦截，匹配本地资源
				&& null != request && null != request.getUrl()) {
			WebResourceResponse response = matchLocalResource(request.getUrl().toString());
			if (!EmptyUtils.isEmpty(response)) {
				return response;
			}
		}
		return super.shouldInterceptRequest(view, request);
	}

	/**
	 * 匹配本地资源
	 * @param url URL
	 * @return 本地网页资源
	 */
	private WebResourceResponse matchLocalResource(String url) {
		// Only the URL is lowercased, so keys must be lowercase to match. For example, key
		// bridge.js matches a URL ending in /JS/Bridge.JS, and fetchResource still receives the
		// URL in its original case.
		String lowerUrl = url.toLowerCase();
		// 根据本地资源后缀匹配本地资源
		if (!EmptyUtils.isEmpty(localResources)) {
			// LinkedHashMap iteration order decides which of several matching suffixes wins.
			for (String key : localResources.keySet()) {
				if (lowerUrl.endsWith(key)) {
					return fetchResource(url, localResources.get(key));
				}
			}
		}
		return null;
	}

	/**
	 * 获取本地资源
	 * @param url URL
	 * @param mimeType 资源类型，例如：text/html
	 * @return 本地资源
	 */
	private WebResourceResponse fetchResource(String url, String mimeType) {
		try {
			CacheHolder holder = new CacheHolder();
			holder.setListener(new BitmapListener());
			CacheRequest cr = new CacheRequest(url, mimeType);
			cr.addCode(1005);
			holder.setCacheRequest(cr);
			RequestExecutor.Builder builder = new RequestExecutor.Builder(url);
			builder.setSequence(0);
			builder.setCacheHolder(holder);
			RequestExecutor executor = builder.build();
			byte[] data = executor.executeSync();
			InputStream in = ConvertUtil.getInstance().toInputStream(data);
			if (!EmptyUtils.isEmpty(in)) {
				// The encoding is declared as UTF-8 for every mime type, binary ones included.
				return new WebResourceResponse(mimeType, "UTF-8", in);
			}
		} catch (Exception e) {
			// Any failure is printed and turned into null, so the WebView loads the resource
			// normally.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 证书错误时不继续加载
		if (null != handler) {
			// Cancelling stops the load instead of proceeding past the certificate error, and
			// super is not called.
			handler.cancel();
		}
	}
}
