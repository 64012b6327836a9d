package lib.core.callback2;

import java.io.InputStream;

import lib.core.callback2.api.ResponseListener;

/**
 * 请求的缓存策略：缓存请求（缓存码见 Request）、回调及证书
 * 1001 无网络时读缓存，1002 超时读缓存，1003 无应答读缓存，1004 304 读缓存，1005 优先读缓存
 */
public class CacheHolder {

    public InputStream keyStreams[];
    public InputStream certStreams[];
    public String      password;

    private Request          request;
    private ResponseListener listener;

    public void setCacheRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public boolean isReadFirst() {
        return request != null && request.containsCode(1005);
    }

    public boolean isForceCache() {
        return request != null && request.containsCode(1001);
    }

    public boolean isFallback() {
        return request != null && (request.containsCode(1002) || request.containsCode(1003));
    }

    public boolean isWriteBack() {
        return request != null && request.hasCodes();
    }
}
