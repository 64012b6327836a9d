/*
 * 替身：微信开放平台的网页授权接口（api.weixin.qq.com 的 /sns/oauth2/access_token 与 /sns/userinfo），这里无法访问，
 * 也不重建微信登录。App 经设置 actogo.weixin（缺省为 App 接口地址下的 /weixin）指向这里。授权码换 access_token 时，
 * openid 与 unionid 由应用的 appid 和授权码算出；授权码只能用一次，令牌记在内存里，用户信息按令牌答复。
 * 回答是微信接口的形状（出错时 {"errcode","errmsg"}）。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatStub {

    /** access_token → openid */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** 用过的授权码 */
    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();

    private WeChatStub() {
    }

    public static void register(HttpServer server) {
        server.createContext("/weixin/sns/oauth2/access_token", exchange -> {
            Map<String, String> q = query(exchange);
            String appId = q.get("appid");
            String code = q.get("code");
            JSONObject reply;
            if (empty(appId) || empty(q.get("secret"))) {
                reply = error(40013, "invalid appid");
            } else if (!"authorization_code".equals(q.get("grant_type"))) {
                reply = error(40002, "invalid grant_type");
            } else if (empty(code) || !USED_CODES.add(appId + ":" + code)) {
                reply = error(40029, "invalid code");
            } else {
                String openId = "o" + hash(appId + ":" + code).substring(0, 27);
                String token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, openId);
                reply = new JSONObject(true).fluentPut("access_token", token).fluentPut("expires_in", 7200)
                        .fluentPut("refresh_token", UUID.randomUUID().toString().replace("-", ""))
                        .fluentPut("openid", openId).fluentPut("scope", "snsapi_userinfo")
                        .fluentPut("unionid", "u" + hash(openId).substring(0, 27));
            }
            send(exchange, reply);
        });
        server.createContext("/weixin/sns/userinfo", exchange -> {
            Map<String, String> q = query(exchange);
            String openId = q.get("access_token") == null ? null : TOKENS.get(q.get("access_token"));
            JSONObject reply;
            if (openId == null || !openId.equals(q.get("openid"))) {
                reply = error(40001, "invalid credential, access_token is invalid or not latest");
            } else {
                reply = new JSONObject(true).fluentPut("openid", openId).fluentPut("nickname", "微信用户" + openId.substring(1, 5))
                        .fluentPut("sex", 0).fluentPut("province", "").fluentPut("city", "").fluentPut("country", "")
                        .fluentPut("headimgurl", "").fluentPut("privilege", new JSONArray())
                        .fluentPut("unionid", "u" + hash(openId).substring(0, 27));
            }
            send(exchange, reply);
        });
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(true).fluentPut("errcode", code).fluentPut("errmsg", message);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new ConcurrentHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        StubServer.read(exchange.getRequestBody());
        return params;
    }

    private static String hash(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
