/*
 * 替身：生鲜后台的公共接口（wirelessAPI 的 miscVersionUpdate、addAppLog、apnsSetCidDeviceToken）。
 * 检查更新按设置 actogo.stub.version（后台发布的最新版本号，未设置即没有新版本）与请求里用户上次略过的版本作答；
 * 回答的下载地址 /download/actogo-版本号.apk 给出该版本的安装包；
 * 打点日志与推送的 clientid 记在内存里，测试可取出看后台收到了什么。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CommonStub {

    public static final int BAD_PARAM = 1002;

    /** 后台发布的最新版本号（系统属性） */
    public static final String VERSION_PROPERTY = "actogo.stub.version";

    private static final List<JSONObject> APP_LOGS = new ArrayList<>();
    private static final Map<String, String> CLIENT_IDS = new ConcurrentHashMap<>();

    private CommonStub() {
    }

    public static void register(HttpServer server) {
        StubServer.json(server, "miscVersionUpdate", CommonStub::versionUpdate);
        StubServer.json(server, "apnsSetCidDeviceToken", params -> {
            String cid = params.getString("cid");
            if (cid == null || cid.isEmpty()) {
                throw new StubServer.Fail(BAD_PARAM, "cid为空");
            }
            String token = params.getString("token");
            CLIENT_IDS.put(cid, token == null ? "" : token);
            return null;
        });
        // 新版的安装包：后台发布的版本才有，内容是替身自己做的一个小 zip（只有版本号）
        server.createContext("/download/", exchange -> {
            String latest = System.getProperty(VERSION_PROPERTY);
            byte[] apk = new byte[0];
            int code = 404;
            if (latest != null && exchange.getRequestURI().getPath().equals("/download/actogo-" + latest + ".apk")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write(latest.getBytes(StandardCharsets.UTF_8));
                }
                apk = bytes.toByteArray();
                code = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(code, apk.length == 0 ? -1 : apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        // 打点日志的请求体是 JSON 数组，不经 StubServer.json 的参数对象
        server.createContext("/addAppLog", exchange -> {
            JSONObject reply = new JSONObject(true);
            try {
                JSONArray logs = JSON.parseArray(StubServer.read(exchange.getRequestBody()));
                JSONObject body = new JSONObject();
                synchronized (APP_LOGS) {
                    for (int i = 0; i < logs.size(); i++) {
                        APP_LOGS.add(logs.getJSONObject(i));
                    }
                    body.put("count", logs.size());
                }
                reply.put("errorCode", 0);
                reply.put("errorDesc", "");
                reply.put("body", body);
            } catch (RuntimeException e) {
                reply.put("errorCode", BAD_PARAM);
                reply.put("errorDesc", "日志格式错误");
            }
            reply.put("elapsedTime", "0");
            byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** 有新版时回答版本信息与下载地址；自动检查时用户已略过的版本不再提示 */
    private static Object versionUpdate(JSONObject params) {
        JSONObject info = new JSONObject();
        info.put("curr_time", System.currentTimeMillis());
        String latest = System.getProperty(VERSION_PROPERTY);
        if (latest == null || latest.isEmpty()
                || (!"user".equals(params.getString("check_by"))
                && latest.equals(params.getString("last_update_appVersionNo")))) {
            return info;
        }
        info.put("appVersionNo", latest);
        info.put("versiontitle", "发现新版本 " + latest);
        info.put("versionDesc", "欧尚生鲜 " + latest + " 版已发布");
        info.put("isMandatory", 0);
        info.put("userLocalUrl", 0);
        String base = StubServer.get() == null ? "" : StubServer.get().baseUrl();
        info.put("downloadUrl", base + "/download/actogo-" + latest + ".apk");
        return info;
    }

    /** 后台收到的打点日志 */
    public static List<JSONObject> appLogs() {
        synchronized (APP_LOGS) {
            return new ArrayList<>(APP_LOGS);
        }
    }

    /** 后台登记的推送 clientid → 登记时的登录令牌（未登录为空串） */
    public static Map<String, String> clientIds() {
        return CLIENT_IDS;
    }
}
