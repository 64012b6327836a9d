package lib.core.callback2;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import lib.core.callback2.api.HttpClient2;
import lib.core.callback2.task.RequestTask;
import lib.core.util.EmptyUtils;

/**
 * 基于 HttpURLConnection 的客户端：无参数时 GET，
 * 参数为字符串时原样 POST，为 Map 等对象时以 JSON 对象 POST
 */
public class UrlConnectionClient implements HttpClient2 {

    private static UrlConnectionClient shared;

    private RequestConfig config;

    /**
     * @param config 连接配置，为 null 时用默认配置
     */
    public UrlConnectionClient(RequestConfig config) {
        this.config = config != null ? config : new RequestConfig();
    }

    public static synchronized UrlConnectionClient create(RequestConfig config) {
        if (shared == null) {
            shared = new UrlConnectionClient(config);
        }
        return shared;
    }

    @Override
    public Response execute(Call call) {
        RequestTask task = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(call.getUrl()).openConnection();
            task = new RequestTask(connection);
            call.setListener(new CallWrapper(task));
            connection.setConnectTimeout((int) (config.connectTimeout * 1000));
            connection.setReadTimeout((int) (config.readTimeout * 1000));
            if (call.getInterceptor() != null) {
                call.getInterceptor().intercept(connection);
            }
            Object params = call.getParams();
            if (EmptyUtils.isEmpty(params)) {
                connection.setRequestMethod("GET");
            } else {
                String body = params instanceof String ? (String) params : JSON.toJSONString(params);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(RequestExecutor.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] content = read(in);
            connection.disconnect();
            return new Response(call.getUrl(), code, content, connection.getContentType(), call.flags);
        } catch (SocketTimeoutException e) {
            return new Response(call.getUrl(), 408, null, null, call.flags);
        } catch (IOException e) {
            if (task != null && task.isCancelled()) {
                return new Response(call.getUrl(), -1000, null, null, call.flags);
            }
            return new Response(call.getUrl(), -1, null, null, call.flags);
        } finally {
            if (task != null) {
                task.finish();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
