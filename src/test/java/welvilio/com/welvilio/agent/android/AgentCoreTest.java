package welvilio.com.welvilio.agent.android;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

import welvilio.collector.WelvilioCollectorStub;
import welvilio.tasks.HarvestTimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentCoreTest {
    @BeforeClass
    public static void collector() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        WelvilioCollectorStub.register(server);
        server.start();
        System.setProperty("welvilio.collector", "http://127.0.0.1:" + server.getAddress().getPort() + "/welvilio");
    }

    static String await(String kind, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String request : WelvilioCollectorStub.received()) {
                if (request.startsWith(kind) && request.contains(text)) {
                    return request;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("collector got no " + kind + " with " + text + ": " + WelvilioCollectorStub.received());
    }

    @Test
    public void a_startFetchesConfigThenUploadsPageAndSamples() throws Exception {
        Welvilio.withApplicationToken("token-1").start(RuntimeEnvironment.getApplication());
        await("config", "appid: \"token-1\"");
        for (int i = 0; i < 50 && !AgentCore.agentConfig.isStarted(); i++) {
            Thread.sleep(100);
        }
        ActivityInfo.resumeActivity("com.rt.market.fresh.home.activity.MainActivity", "com.rt.market.fresh.home.activity.MainActivity");
        new HarvestTimerTask().run();
        String upload = await("upload", "MainActivity");
        assertTrue(upload, upload.contains("memoryCpuInfo"));
    }

    @Test
    public void b_webviewPageLoadIsUploaded() throws Exception {
        Welvilio.withApplicationToken("token-1").start(RuntimeEnvironment.getApplication());
        await("config", "appid: \"token-1\"");
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewInstrumentation.setsetWebViewClient(webView, new WebViewClient());
        webView.loadUrl("http://127.0.0.1/page.html");
        WebViewInstrumentation.webViewPageFinished(WebViewClient.class, webView);
        new HarvestTimerTask().run();
        await("upload", "requestUrl: \"http://127.0.0.1/page.html\"");
    }

    @Test
    public void z_uncaughtCrashIsStoredAndUploaded() throws Exception {
        Welvilio.withApplicationToken("token-1").start(RuntimeEnvironment.getApplication());
        await("config", "appid: \"token-1\"");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String upload = await("upload", "crashInfos");
        assertTrue(upload, upload.contains("exceptionName: \"java.lang.IllegalStateException\""));
        assertTrue(upload, upload.contains("boom"));
    }
}
