package lib.core.callback2;

import static org.junit.Assert.assertEquals;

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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import lib.core.cache.MemoryCache;
import lib.core.util.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheRequestTest {

    private HttpServer server;
    private String url;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/js/bridge.js", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = ("var hit = " + hits.incrementAndGet() + ";").getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/js/bridge.js";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** 优先读缓存（1005）的 CacheRequest：第二次读取由数据库缓存给出，不再访问服务器。 */
    @Test
    public void cacheRequestServesTheSecondReadFromTheDbCache() {
        CacheRequest request = new CacheRequest(url, "text/javascript");
        request.addCode(1005);
        assertEquals("var hit = 1;", read(request));
        MemoryCache.getInstance().remove(request.getKey());
        assertEquals("var hit = 1;", read(request));
        assertEquals(1, hits.get());
    }

    /** 同样的策略用 Request 时经磁盘缓存 ResourceCache 给出第二次读取。 */
    @Test
    public void requestServesTheSecondReadFromTheResourceCache() {
        Request request = new Request(url, "text/javascript");
        request.addCode(1005);
        assertEquals("var hit = 1;", read(request));
        MemoryCache.getInstance().remove(request.getKey());
        assertEquals("var hit = 1;", read(request));
        assertEquals(1, hits.get());
    }

    private String read(Request request) {
        CacheHolder holder = new CacheHolder();
        holder.setCacheRequest(request);
        RequestExecutor.Builder builder = new RequestExecutor.Builder(url);
        builder.setCacheHolder(holder);
        return new String(builder.build().executeSync(), RequestExecutor.UTF_8);
    }
}
