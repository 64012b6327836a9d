/*
 * 代替：welvilio 的采集端服务器（无法获得）。在本机 HttpServer 上收探针的配置请求（/welvilio/config）与数据上传
 * （/welvilio/upload），按协议解开（上传经 gzip 与以应用令牌为密钥的 AES），把每次收到的请求原样（protobuf 文本）留下，
 * 并按请求内容作答：配置应答给出本服务器的上传地址、服务器时间与设备键。
 * 探针取地址用系统属性 welvilio.collector，如 http://127.0.0.1:端口/welvilio。
 */
package welvilio.collector;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvilio.sdk.proto.PBSDKTransfer;

import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.com.welvilio.agent.android.util.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class WelvilioCollectorStub {
    private static final List<String> received = new ArrayList<String>();

    public static void register(HttpServer server) {
        server.createContext("/welvilio/config", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                DynamicMessage request = DynamicMessage.parseFrom(type("SDKRequest"), body(exchange));
                keep("config", request);
                DynamicMessage header = (DynamicMessage) get(request, "header");
                DynamicMessage config = DynamicMessage.newBuilder(type("ConfigResponse"))
                        .setField(type("ConfigResponse").findFieldByName("responseCode"), 60)
                        .setField(type("ConfigResponse").findFieldByName("resultAddress"),
                                "http://" + exchange.getRequestHeaders().getFirst("Host") + "/welvilio/upload")
                        .setField(type("ConfigResponse").findFieldByName("monitorTime"), System.currentTimeMillis())
                        .setField(type("ConfigResponse").findFieldByName("statmainid"), "stat-" + received().size())
                        .setField(type("ConfigResponse").findFieldByName("devicekey"), get(header, "deviceId"))
                        .setField(type("ConfigResponse").findFieldByName("needTrace"), true)
                        .setField(type("ConfigResponse").findFieldByName("dataSize"), 60)
                        .build();
                reply(exchange, DynamicMessage.newBuilder(type("SDKResponse"))
                        .setField(type("SDKResponse").findFieldByName("deviceId"), get(header, "deviceId"))
                        .setField(type("SDKResponse").findFieldByName("configResponse"), config).build().toByteArray());
            }
        });
        server.createContext("/welvilio/upload", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String key = exchange.getRequestURI().getQuery().replaceFirst("^key=", "");
                String token = key.substring(0, key.lastIndexOf('_'));
                DynamicMessage request;
                try {
                    request = DynamicMessage.parseFrom(type("SDKRequest"),
                            DelegatingLogger.gzipDecompress(CryptoUtil.decrypt(body(exchange), token)));
                } catch (Exception e) {
                    reply(exchange, new byte[0]);
                    return;
                }
                keep("upload", request);
                DynamicMessage response = DynamicMessage.newBuilder(type("UploadDataResponse"))
                        .setField(type("UploadDataResponse").findFieldByName("responseCode"), 0).build();
                reply(exchange, DynamicMessage.newBuilder(type("SDKResponse"))
                        .setField(type("SDKResponse").findFieldByName("uploadDataResponse"), response).build().toByteArray());
            }
        });
    }

    /** 收到的请求，依次为 "config\n<文本>" 或 "upload\n<文本>" */
    public static synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    private static synchronized void keep(String kind, DynamicMessage request) {
        received.add(kind + "\n" + request);
    }

    private static Descriptor type(String name) {
        return PBSDKTransfer.getDescriptor$319dfb37().findMessageTypeByName(name);
    }

    private static Object get(DynamicMessage message, String field) {
        return message.getField(message.getDescriptorForType().findFieldByName(field));
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, byte[] data) throws IOException {
        exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
