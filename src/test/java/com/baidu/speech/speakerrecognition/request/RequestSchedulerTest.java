package com.baidu.speech.speakerrecognition.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speech.speakerrecognition.utility.ServerConfig;
import com.baidu.stub.BaiduStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestSchedulerTest {
    private final CountDownLatch gate = new CountDownLatch(1);
    private final BlockingQueue<Message> answers = new LinkedBlockingQueue<>();
    private final AtomicInteger handled = new AtomicInteger();
    private HttpServer server;
    private RequestScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        // 服务器先把请求扣住，gate 打开才处理
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(r -> new Thread(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                return;
            }
            r.run();
            handled.incrementAndGet();
        }).start());
        BaiduStub.register(server);
        server.start();
        ServerConfig.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo.fcgi";
        HandlerThread thread = new HandlerThread("answers");
        thread.start();
        scheduler = new RequestScheduler(RuntimeEnvironment.getApplication(), new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    private void submit(int idx) {
        RecognitionParams params = new RecognitionParams();
        params.requestId = 7;
        params.idx = idx;
        params.user = "u1";
        params.product = "pdt";
        params.global = "g1";
        params.text = "芝麻开门";
        params.data = new byte[] {(byte) idx, 1, 2};
        scheduler.submit(params);
    }

    private void awaitRunning(int running, int pending) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (scheduler.lock) {
                if (scheduler.runningCount == running && scheduler.pendingRequests.size() == pending) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("scheduler never reached " + running + " running, " + pending + " pending");
    }

    /** 同时只发 3 个，其余按提交顺序排队；第一段发出时报 102，最后一段的结果（2100）带服务器的回答。 */
    @Test
    public void requestsQueueAndTheLastOneAnswers() throws Exception {
        for (int idx : new int[] {1, 2, 3, 4, -5}) {
            submit(idx);
        }
        awaitRunning(3, 2);
        assertEquals(4, ((RecognitionRequest) scheduler.pendingRequests.get(0)).getRequest().idx);
        assertEquals(-5, ((RecognitionRequest) scheduler.pendingRequests.get(1)).getRequest().idx);
        gate.countDown();
        assertEquals(102, answers.poll(10, TimeUnit.SECONDS).what);
        Message done = answers.poll(10, TimeUnit.SECONDS);
        assertEquals(2100, done.what);
        RecognitionResponse response = (RecognitionResponse) done.obj;
        assertEquals(Integer.valueOf(7), response.sid);
        assertEquals(Integer.valueOf(-5), response.idx);
        assertEquals("7g1", response.sn);
        assertEquals("芝麻开门", response.recogStr);
    }

    /** 最后一段先于前面的段到达：服务器收齐各段才回答，结果是整句音频的 MD5。 */
    @Test
    public void theLastPartIsAnsweredWithEveryPart() throws Exception {
        gate.countDown();
        submit(-2);
        for (int i = 0; i < 500 && handled.get() == 0; i++) {
            Thread.sleep(10);
        }
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
        submit(1);
        assertEquals(102, answers.poll(10, TimeUnit.SECONDS).what);
        Message done = answers.poll(10, TimeUnit.SECONDS);
        assertEquals(2100, done.what);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(new byte[] {1, 1, 2});
        md5.update(new byte[] {-2, 1, 2});
        assertEquals(String.format("%032x", new BigInteger(1, md5.digest())), ((RecognitionResponse) done.obj).md5);
    }

    /** 发出后被取消（release）的请求，服务器回答了也不报给调用方。 */
    @Test
    public void aCancelledRequestGetsNoAnswer() throws Exception {
        submit(-1);
        awaitRunning(1, 0);
        scheduler.release();
        gate.countDown();
        assertNull(answers.poll(2, TimeUnit.SECONDS));
    }
}
