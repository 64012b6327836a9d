package com.rt.market.fresh.common.activity;

import static com.rt.market.fresh.common.CommonTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.CommonTests;
import com.rt.market.fresh.detail.activity.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FMWebActivityTest {

    private WebView web;

    /** 按 App 发出的 Intent（extra "URL"）打开网页 */
    @Before
    public void open() throws Exception {
        // 真机上创建 WebView 即可取 CookieSyncManager，Robolectric 要先 createInstance
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        String url = CommonTests.serve() + "/promo/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMWebActivity.class).putExtra("URL", url);
        FMWebActivity activity = Robolectric.buildActivity(FMWebActivity.class, intent).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(R.id.webViewFrame)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** 网页里的 actogo:// 链接打开它所指的页面，普通链接留在网页里 */
    @Test
    public void followsAnAppLinkToThePageItNames() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/promo/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "actogo://productdetail?smseq=100001"));
        assertEquals("100001", started(DetailActivity.class).getStringExtra("goodsNo"));
    }

    /** 要登录的链接在未登录时先去登录页，并带上来处 */
    @Test
    public void linkNeedingLoginOpensLoginFirst() {
        UserSession.getInstance().setGuid((String) null);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "actogo://orderlist?type=1"));
        assertEquals("orderlist", started(LoginActivity.class).getStringExtra("fromWhere"));
    }
}
