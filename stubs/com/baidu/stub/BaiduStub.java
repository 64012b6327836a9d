/*
 * 替身：百度语音声纹识别服务器（ServerConfig.url 的 /echo.fcgi），在本机的替身服务器上。
 * 请求是 multipart：参数 JSON（前两字节为格式标记 "u{"，其余按 CommonUtil.encode 异或）和一段音频。
 * 同一 glb 的各段音频按 |idx| 排好；回答 result 的 md5 是到此为止全部音频的 MD5，recog_str 是请求的 txt，
 * 最后一段（idx 为负，|idx| 是段数）等收齐各段才回答，
 * 没有音频时回答 err_no -3005。声纹请求（带 ptc）的 md5/recog_str 放在 speaker 字段里。
 */
package com.baidu.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BaiduStub {
    private static final byte[] TOP = "\r\n----BD**VR++LIB\r\n".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] BOTTOM = "\r\n----BD**VR++LIB--\r\n".getBytes(StandardCharsets.US_ASCII);

    public static void register(HttpServer server) {
        final Map<String, TreeMap<Integer, byte[]>> audio = new ConcurrentHashMap<>();
        // 先于其他段到达的最后一段：等收齐各段再回答
        final Map<String, Object[]> waiting = new ConcurrentHashMap<>();
        server.createContext("/echo.fcgi", exchange -> {
            byte[] body = read(exchange.getRequestBody());
            int second = indexOf(body, TOP, TOP.length);
            byte[] json = Arrays.copyOfRange(body, TOP.length, second);
            byte[] data = Arrays.copyOfRange(body, second + TOP.length, body.length - BOTTOM.length);
            json[0] = '{' ^ 0x1f;
            json[1] = '"' ^ 0x1f;
            for (int i = 0; i < json.length; i++) {
                json[i] ^= 0x1f;
            }
            JSONObject params = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
            int idx = params.getIntValue("idx");
            TreeMap<Integer, byte[]> parts = audio.computeIfAbsent(params.getString("glb"), k -> new TreeMap<>());
            Object[] last;
            synchronized (parts) {
                if (data.length > 0) {
                    parts.put(Math.abs(idx), data);
                }
                // 最后一段没有音频时，要收齐的是它之前的各段
                int all = data.length > 0 ? -idx : -idx - 1;
                if (idx < 0 && parts.size() < all) {
                    waiting.put(params.getString("glb"), new Object[] {exchange, params, all});
                    return;
                }
                last = waiting.get(params.getString("glb"));
                if (last != null && parts.size() >= (Integer) last[2]) {
                    waiting.remove(params.getString("glb"));
                } else {
                    last = null;
                }
            }
            answer(exchange, params, parts);
            if (last != null) {
                answer((HttpExchange) last[0], (JSONObject) last[1], parts);
            }
        });
    }

    /** 回答一段：result 是到此为止全部音频的 MD5 与请求的 txt */
    private static void answer(HttpExchange exchange, JSONObject params, TreeMap<Integer, byte[]> parts) throws IOException {
        int idx = params.getIntValue("idx");
        JSONObject result = new JSONObject();
        result.put("sn", params.getString("glb"));
        result.put("idx", idx);
        synchronized (parts) {
            if (parts.isEmpty()) {
                result.put("err_no", -3005);
                result.put("error", "没有音频");
            } else {
                JSONObject recog = params.containsKey("ptc") ? new JSONObject() : result;
                recog.put("md5", md5(parts.values()));
                recog.put("recog_str", params.getString("txt"));
                if (recog != result) {
                    result.put("speaker", recog.toJSONString());
                }
                result.put("err_no", 0);
                result.put("error", "");
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return data.length;
    }

    private static String md5(Iterable<byte[]> parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (byte[] part : parts) {
                digest.update(part);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
