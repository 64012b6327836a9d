/*
 * Builds a fragment whose whole content is a ScrollWebView created in code instead of from a
 * layout, and hands that view to subclasses through two hooks. initView applies JavaScript, zoom,
 * no-cache and SDK-dependent image settings, then calls onBridgeReady; loadData later calls
 * configureWebView. Exceptions from either hook are printed and swallowed, so setup goes on.
 * onDestroy detaches and destroys the view and then runs the base teardown whatever happens.
 */
package lib.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import lib.core.util.DeviceInfo;
import lib.core.web.ScrollWebView;

public abstract class WebFragment extends BaseFragment {
    /**
     * Set in createContentView and set back to null in onDestroy, so subclasses must not touch it
     * after destruction.
     */
    protected ScrollWebView webView;

    @Override
    protected View createContentView() {
        // The same instance is returned as the content view and kept in the field for initView,
        // loadData and onDestroy.
        webView = new ScrollWebView(getContext());
        return webView;
    }

    @Override
    protected void initView(View parentView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setSupportZoom(true);
        //不缓存应用 && 不缓存cache
        s.setAppCacheEnabled(false);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Below API 19 images are not loaded automatically; from 19 on they are.
        if (DeviceInfo.getInstance().getSdkVersion() < 19) {
            s.setLoadsImagesAutomatically(false);
            // 在18或以下版本的android中移除存在安全隐患的webView接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            s.setLoadsImagesAutomatically(true);
        }

        try {
            // Runs only after every setting above is applied, so subclasses see the final
            // configuration.
            onBridgeReady(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        // Base loading runs first, then the subclass configures the view.
        super.loadData();
        try {
            configureWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        //使用createView
        return 0;
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {

                ViewGroup view = webView;
                if (view != null) {
                    view.removeAllViews();
                }

                // Hidden and emptied before it is taken out of its parent.
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                // The cast fails if the view has no parent or the parent is not a ViewGroup; the
                // exception is printed and the finally block still destroys and clears the view.
                try {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    webView.destroy();
                    webView = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the base teardown runs even when the cleanup above throws.
            super.onDestroy();
        }

    }


    /**
     * Receives the same view instance that onBridgeReady got earlier.
     */
    protected abstract void configureWebView(WebView webView);

    protected abstract void onBridgeReady(ScrollWebView scrollWebView);


}
