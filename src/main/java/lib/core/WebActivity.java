/*
 * Hosts a ScrollWebView that is created in code, added to the layout's frame and configured in
 * initViews, then hands it to subclasses: configureWebView is for adding script interfaces, and
 * onWebViewReady runs later from loadData to load content. The nested FileChooserClient passes
 * page progress to updateProgress and shows each accepted page title on the title bar, appending
 * it to titleHistory. It also opens the system content picker for file inputs, parking the
 * WebView's callback in fileCallback or filesCallback until onActivityResult answers and clears
 * it. back() steps the WebView history and titleHistory together, and finishes the activity once
 * the WebView has nothing to go back to.
 */
package lib.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.web.ScrollWebView;

/**
 * 用途：提供基本的web支持，包括获取标题、响应js、文件及图片上传等功能
 * 使用：如果需要添加js接口，请在{@link #configureWebView(WebView)}中添加
 */

public abstract class WebActivity extends BaseActivity {

    protected ScrollWebView webView;
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> filesCallback;


    /**
     * 用于设置TitleBar、这样内部才可以直接获取titlebar以设定相关参数（例如页面标题)
     */
    @Override
    protected void setupTitleBar(TitleBar titlebar) {
        super.setupTitleBar(titlebar);
        // Kept in a field so onReceivedTitle and back() can change the shown title later.
        this.titleBar = titlebar;
    }

    /**
     * 初始化WebView
     */
    @Override
    protected void initViews() {
        // The container is kept so onDestroy can empty it after the WebView is destroyed.
        webContainer = (FrameLayout) findViewById(R.id.webViewFrame);
        webView = new ScrollWebView(this);
        webContainer.addView(webView);


        // JavaScript is enabled and caching is turned off, so every load goes to the network.
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setSupportZoom(true);
        //不缓存应用 && 不缓存cache
        s.setAppCacheEnabled(false);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启本地存储
        s.setDomStorageEnabled(true);
        //开启数据库存储
        s.setDatabaseEnabled(true);
        //开启文件权限
        s.setAllowFileAccess(true);
        //设置1:1 比例适合显示
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        // Below SDK 19, images are not loaded automatically; from 19 on, they are.
        if (DeviceInfo.getInstance().getSdkVersion() < 19) {
            s.setLoadsImagesAutomatically(false);
            // 在18或以下版本的android中移除存在安全隐患的webView接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            s.setLoadsImagesAutomatically(true);
        }
        //构造文件处理及图片上传：
        webView.setWebChromeClient(new FileChooserClient());

        // A subclass failure in configureWebView is printed and swallowed so initViews still
        // completes; the chrome client is already attached by then.
        try {
            configureWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_web;
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {

    }

    protected void onReady() {

    }

    @Override
    protected void loadData() {
        // The base loadData runs before onWebViewReady, whose exceptions are printed rather than
        // thrown.
        super.loadData();
        try {
            onWebViewReady(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected void onDestroy() {


        // Teardown order: hide the view, clear its cache, detach it from its parent, then destroy
        // it.
        try {
            if (webView != null) {

                // Every child of the window's decor view is removed before the WebView itself is
                // handled.
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                if (view != null) {
                    view.removeAllViews();
                }

                webView.setVisibility(View.GONE);
                webView.clearCache(true);
                webView.removeAllViews();
                try {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // In finally, so the WebView is destroyed and the field is nulled even if
                    // detaching throws.
                    webView.destroy();
                    webView = null;
                }

                if (webContainer != null) {
                    webContainer.removeAllViews();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The base onDestroy runs whatever happens above.
            super.onDestroy();
        }

    }


    /**
     * Request codes that tell onActivityResult which pending callback to answer.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;
    public static final int IMAGE_CHOOSER_REQUEST = 2;

    public class FileChooserClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> callback, String accept) {
            this.launchFileChooser(callback);
        }

        public void openFileChooser(ValueCallback<Uri> callback) {
            this.launchFileChooser(callback);
        }

        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            this.launchFileChooser(callback);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            launchImageChooser(filePathCallback);
            return true;
        }

        private void launchFileChooser(ValueCallback<Uri> callback) {
            // Stored on the activity before the picker starts, replacing any callback still
            // pending.
            fileCallback = callback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
        }

        private void launchImageChooser(ValueCallback<Uri[]> callback) {
            filesCallback = callback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            // Builds the chooser by hand, with the same image filter as launchFileChooser.
            Intent j = new Intent(Intent.ACTION_CHOOSER);
            j.putExtra(Intent.EXTRA_INTENT, i);
            j.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(j, IMAGE_CHOOSER_REQUEST);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // A title is skipped when it appears inside the current URL, for example the title
            // index.html for a URL ending in index.html; otherwise it is shown and appended to the
            // history.
            if (title != null && !webView.getUrl().contains(title)) {
                titleBar.setTitle(title);
                titleHistory.add(title);
            }


        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or missing data, the single-file callback gets null and the multi-file
        // callback gets an empty array. Each callback is cleared after one answer, so a later
        // result finds nothing to call.
        if (requestCode == FILE_CHOOSER_REQUEST) {
            if (fileCallback != null) {
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else if (requestCode == IMAGE_CHOOSER_REQUEST) {
            if (filesCallback != null) {
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (result != null) {
                    filesCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filesCallback.onReceiveValue(new Uri[]{});
                }
                filesCallback = null;
            }
        }
    }


    /**
     * 在这里添加js接口
     */
    protected abstract void configureWebView(WebView webView);

    /**
     * WebView初始化完成后调用
     */
    protected abstract void onWebViewReady(WebView webView);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the sequence of Activity's own dispatch: ACTION_DOWN first triggers
        // onUserInteraction, the window gets the first chance to consume the event, and
        // onTouchEvent is the fallback.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private FrameLayout webContainer;

    /**
     * Titles in the order they were received; back() pops the last entry and shows the new last
     * one.
     */
    private ArrayList<String> titleHistory = new ArrayList<>();
    private TitleBar titleBar;

    @Override
    public void back() {

        // Example: with history [A, B, C], going back removes C and shows B. The title is left
        // unchanged when the remaining entry is empty or there is no title bar.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            if (!titleHistory.isEmpty()) {
                titleHistory.remove(titleHistory.size() - 1);
            }
            if (!titleHistory.isEmpty()) {
                String temp = titleHistory.get(titleHistory.size() - 1);
                if (!EmptyUtils.isEmpty(temp) && titleBar != null) {
                    titleBar.setTitle(temp);
                }
            }
        } else {
            this.finish();
        }
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        return false;
    }
}
