package lib.core.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import lib.core.util.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestExecutorTest {

    private HttpServer server;
    private String base;
    private final AtomicInteger hits = new AtomicInteger();
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 回显请求的方法、Content-Type 与 JSON 请求体
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JSONObject answer = new JSONObject();
                answer.put("method", ex.getRequestMethod());
                answer.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
                answer.put("body", JSON.parseObject(read(ex.getRequestBody())));
                reply(ex, 200, answer.toJSONString());
            }
        });
        server.createContext("/missing", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 404, "no such page");
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 500, "server error");
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                hits.incrementAndGet();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                reply(ex, 200, "{}");
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /** 以 Map 为参数的请求按 JSON POST 发出，应答在主线程交到 onSucceed。 */
    @Test
    public void answerReachesOnSucceedOnTheMainThread() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("storeCode", "S001");
        Recorder callback = new Recorder();
        send(base + "/echo", params, callback);
        await(callback);

        assertEquals("start,succeed,finish", callback.events());
        assertTrue(callback.onMainThread);
        JSONObject answer = JSON.parseObject((String) callback.result);
        assertEquals("POST", answer.getString("method"));
        assertTrue(answer.getString("type").startsWith("application/json"));
        assertEquals("S001", answer.getJSONObject("body").getString("storeCode"));
    }

    /** 404 与 500 都交到 onFailed，带着状态码与应答内容。 */
    @Test
    public void errorStatusReachesOnFailed() {
        Recorder missing = new Recorder();
        send(base + "/missing", null, missing);
        await(missing);
        assertEquals("start,failed 404,finish", missing.events());
        assertEquals("no such page", missing.result);

        Recorder broken = new Recorder();
        send(base + "/broken", null, broken);
        await(broken);
        assertEquals("start,failed 500,finish", broken.events());
    }

    /** 同一地址、同一参数的请求在途时，重复的请求不再发出。 */
    @Test
    public void duplicateInFlightRequestIsDropped() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Call call = send(base + "/slow", "{\"page\":1}", first);
        Call dropped = send(base + "/slow", "{\"page\":1}", second);

        assertEquals(base + "/slow", call.getUrl());
        assertEquals("", dropped.getUrl());
        assertEquals("", second.events());
        release.countDown();
        await(first);
        assertEquals(1, hits.get());
        assertTrue(RequestQueue.getInstance().getQueue().isEmpty());
    }

    private Call send(String url, Object params, Recorder callback) {
        RequestExecutor.Builder builder = new RequestExecutor.Builder(url);
        builder.setParams(params);
        builder.setListener(callback);
        return builder.build().execute();
    }

    private static void await(Recorder callback) {
        long end = System.currentTimeMillis() + 5000;
        while (!callback.finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no answer", callback.finished);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static class Recorder extends ResponseCallback<String> {
        final List<String> events = new ArrayList<>();
        Object result;
        boolean onMainThread;
        volatile boolean finished;

        @Override
        public void onRequestStart(int what) {
            events.add("start");
        }

        @Override
        public void onSucceed(int what, String result) {
            events.add("succeed");
            this.result = result;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailed(int what, int errorCode, String errorMsg, String result) {
            events.add("failed " + errorCode);
            this.result = result;
        }

        @Override
        public void onResponseFinish(int what) {
            events.add("finish");
            finished = true;
        }

        String events() {
            return android.text.TextUtils.join(",", events);
        }
    }
}
