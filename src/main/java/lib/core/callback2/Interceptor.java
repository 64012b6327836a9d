package lib.core.callback2;

import java.net.HttpURLConnection;

/**
 * 请求发出前对连接的处理（例如添加请求头）
 */
public interface Interceptor {

    void intercept(HttpURLConnection connection);
}
