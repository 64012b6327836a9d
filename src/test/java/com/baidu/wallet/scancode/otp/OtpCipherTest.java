package com.baidu.wallet.scancode.otp;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtpCipherTest {

    /** 时间偏差取自设定地址（本机服务器）回答的 Date 头；服务器不在时退回调用方给的本地值。 */
    @Test
    public void timeDriftComesFromTheConfiguredServer() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("wallet.otp.time.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertEquals(-1, OtpCipher.getTimeDrift(-1));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("wallet.otp.time.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            assertEquals(0, OtpCipher.getTimeDrift(-1), 2);
        } finally {
            System.clearProperty("wallet.otp.time.url");
            server.stop(0);
        }
    }
}
