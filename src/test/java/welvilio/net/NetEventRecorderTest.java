package welvilio.net;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.Collections;

import lib.core.callback2.Call;
import lib.core.callback2.UrlConnectionClient;
import welvilio.collector.WelvilioCollectorStub;
import welvilio.tasks.HarvestTimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetEventRecorderTest {
    @Test
    public void appRequestIsRecordedAndUploaded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        WelvilioCollectorStub.register(server);
        server.createContext("/api/goods", exchange -> {
            byte[] body = "{\"errorCode\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("welvilio.collector", base + "/welvilio");
        Welvilio.withApplicationToken("token-1").start(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && !(NetHookCapturer.isInstalled() && AgentConfig.getInstance().isStarted()); i++) {
            Thread.sleep(100);
        }
        ActivityInfo.resumeActivity("com.rt.market.fresh.home.activity.MainActivity", "com.rt.market.fresh.home.activity.MainActivity");
        new UrlConnectionClient(null).execute(new Call(1, base + "/api/goods", Collections.singletonMap("id", 7), 0));
        new HarvestTimerTask().run();
        for (int i = 0; i < 100; i++) {
            for (String upload : WelvilioCollectorStub.received()) {
                int at = upload.indexOf("requestUrl: \"" + base + "/api/goods\"");
                if (at >= 0) {
                    String result = upload.substring(upload.lastIndexOf("netResults {", at), upload.indexOf("\n}", at));
                    assertTrue(result, result.contains("errorId: 200") && result.contains("POST /api/goods HTTP/1.1"));
                    assertTrue(result, result.contains("responseDataSize: ") && result.contains("requestDataSize: "));
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no net result uploaded: " + WelvilioCollectorStub.received());
    }
}
