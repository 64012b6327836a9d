package welvilio.com.welvilio.agent.android;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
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
import java.util.Collections;

import lib.core.callback2.Call;
import lib.core.callback2.UrlConnectionClient;
import welvilio.collector.WelvilioCollectorStub;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashRecord;
import welvilio.crash.CrashStore;
import welvilio.net.NetHookCapturer;
import welvilio.tasks.HarvestTimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentCoreTest {
    static String base;

    @BeforeClass
    public static void collector() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        WelvilioCollectorStub.register(server);
        server.createContext("/api/goods", exchange -> {
            byte[] body = "{\"errorCode\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("welvilio.collector", base + "/welvilio");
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
        assertTrue(upload, upload.contains("memoryCpuInfo") && upload.contains("trafficUsage {"));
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
    public void c_appRequestIsRecordedAndUploaded() throws Exception {
        Welvilio.withApplicationToken("token-1").start(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && !(NetHookCapturer.isInstalled() && AgentCore.agentConfig.isStarted()); i++) {
            Thread.sleep(100);
        }
        new UrlConnectionClient(null).execute(new Call(1, base + "/api/goods", Collections.singletonMap("id", 7), 0));
        new HarvestTimerTask().run();
        String upload = await("upload", "requestUrl: \"" + base + "/api/goods\"");
        int at = upload.indexOf("requestUrl: \"" + base + "/api/goods\"");
        String result = upload.substring(upload.lastIndexOf("netResults {", at), upload.indexOf("\n    }", at));
        assertTrue(result, result.contains("errorId: 200") && result.contains("POST /api/goods HTTP/1.1"));
        assertTrue(result, result.contains("responseHeader: \"HTTP/1.1 200 OK"));
    }

    @Test
    public void y_storedCrashWithClickTrailIsSentOnNextStart() throws Exception {
        Welvilio.withApplicationToken("token-1").start(RuntimeEnvironment.getApplication());
        CrashTrail.getInstance().onClickEventEnter(new View(RuntimeEnvironment.getApplication()), AgentCoreTest.class);
        CrashStore store = AgentCore.harvestManager.getCrashStore();
        store.saveCrash(new CrashRecord(new ArithmeticException("stored"), System.currentTimeMillis(), SystemClock.uptimeMillis()));
        AgentCore.harvestManager.sendConfigRequest(false);
        String config = await("config", "ArithmeticException");
        assertTrue(config, config.contains("Clicked " + AgentCoreTest.class.getName()));
        assertTrue(store.loadAllCrashes().isEmpty());
    }

    @Test
    public void z_uncaughtCrashIsStoredAndUploaded() throws Exception {
        Welvilio.withApplicationToken("token-1").start(RuntimeEnvironment.getApplication());
        await("config", "appid: \"token-1\"");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String upload = await("upload", "boom");
        assertTrue(upload, upload.contains("exceptionName: \"java.lang.IllegalStateException\""));
        assertTrue(upload, upload.contains("boom"));
    }
}
