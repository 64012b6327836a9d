/*
 * 替身：生鲜后台（wirelessAPI）无法获得，这是它在本机 127.0.0.1 上的小型替身服务器（JDK 的 com.sun.net.httpserver）。
 * 每个接口一个处理器，路径为 "/" + wirelessAPI 的字段名；请求体是 App 发出的 JSON 参数，回答是 FMResponse 的形状
 * {"errorCode":0,"errorDesc":"","elapsedTime":"","body":{...}}，由请求内容、数据文件和内存中的状态算出。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.nio.charset.StandardCharsets;

public final class StubServer {

    /** 接口的业务逻辑：由请求参数算出 body；业务错误抛 Fail。 */
    public interface Endpoint {
        Object answer(JSONObject params) throws Fail;
    }

    /** 业务错误：回答 errorCode 与 errorDesc。 */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static StubServer instance;
    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** 在 127.0.0.1 上启动（port 为 0 时取空闲端口），注册各领域的接口。 */
    public static synchronized StubServer start(int port) throws IOException {
        if (instance != null) {
            return instance;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        instance = new StubServer(server);
        // 各领域的接口
        HomeStub.register(server);
        CartStub.register(server);
        OrderStub.register(server);
        CommonStub.register(server);
        CenterStub.register(server);
        AccountStub.register(server);
        AddressStub.register(server);
        WeChatStub.register(server);
        com.baidu.stub.BaiduStub.register(server);
        welvilio.collector.WelvilioCollectorStub.register(server);
        server.start();
        return instance;
    }

    public static StubServer get() {
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public HttpServer server() {
        return server;
    }

    /** 注册一个 JSON 接口，路径为 "/" + name（wirelessAPI 的字段名）。 */
    public static void json(HttpServer server, String name, final Endpoint endpoint) {
        server.createContext("/" + name, exchange -> {
            JSONObject reply = new JSONObject(true);
            try {
                String body = read(exchange.getRequestBody());
                JSONObject params = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                // 设置 actogo.stub.maintenance（维护说明）时，后台处于维护中
                String maintenance = System.getProperty("actogo.stub.maintenance");
                if (maintenance != null) {
                    reply.put("errorCode", 1);
                    reply.put("errorDesc", maintenance);
                    reply.put("body", new JSONObject(true).fluentPut("systemMaintenanceMsg", maintenance)
                            .fluentPut("time", System.getProperty("actogo.stub.maintenance.time", "")));
                    send(exchange, reply);
                    return;
                }
                Object answer = endpoint.answer(params);
                reply.put("errorCode", 0);
                reply.put("errorDesc", "");
                reply.put("elapsedTime", "0");
                reply.put("body", answer == null ? new JSONObject() : answer);
            } catch (Fail f) {
                reply.put("errorCode", f.code);
                reply.put("errorDesc", f.getMessage());
                reply.put("elapsedTime", "0");
            } catch (RuntimeException e) {
                e.printStackTrace();
                byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
                return;
            }
            send(exchange, reply);
        });
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 登录令牌 → 用户名；账户接口登录时发放，其他接口据请求里的 token 认出用户。 */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static String issueToken(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userName);
        return token;
    }

    public static void revokeToken(String token) {
        if (token != null) {
            TOKENS.remove(token);
        }
    }

    /** 请求的用户名；未登录时抛 Fail（未登录的错误码）。 */
    public static String user(JSONObject params) throws Fail {
        String user = params.getString("token") == null ? null : TOKENS.get(params.getString("token"));
        if (user == null) {
            throw new Fail(NOT_LOGIN, "请先登录");
        }
        return user;
    }

    public static final int NOT_LOGIN = 2001;

    /** 读数据文件 stubs/com/rt/market/fresh/stub/NAME.json（商品、分类、门店、优惠券等）。 */
    public static JSONObject data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name + ".json")) {
            return JSON.parseObject(read(in));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
