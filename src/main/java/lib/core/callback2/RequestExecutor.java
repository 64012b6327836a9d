/*
 * Runs an HTTP request described by a Builder, answers from or stores into the request's cache as
 * its CacheHolder's codes ask, and reports the result to a ResponseListener. Each run takes the
 * same path: readCache may supply a response with no network use; otherwise a client executes the
 * Call, and writeCache may swap the result for cached data or store it. The status code then picks
 * the listener callback and whether the body goes out as a bitmap, raw bytes or UTF-8 text.
 * execute tracks calls in the shared RequestQueue and skips non-bitmap duplicates, executeAsync
 * runs on ThreadPool without queueing, and executeSync blocks the caller.
 */
package lib.core.callback2;

import java.nio.charset.Charset;
import java.util.LinkedList;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.callback2.api.HttpClient2;
import lib.core.callback2.api.ResponseListener;
import lib.core.executor.TaskExecutor;
import lib.core.executor.ThreadPool;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

public class RequestExecutor {

    private Builder       builder;
    /**
     * Starts as the builder's config and is filled in by initConfig just before a run.
     */
    private RequestConfig config;

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private HttpClient2 obtainClient() {
        // Used when the call has no cache policy; the client comes from UrlConnectionClient's
        // factory method with the current config.
        return UrlConnectionClient.create(config);
    }

    private HttpClient2 newClient() {
        // A call with a cache policy gets a newly constructed client instead of the factory one.
        return new UrlConnectionClient(config);
    }

    private RequestExecutor(final Builder builder) {
        this.builder = builder;
        this.config = builder.config;
    }

    /** 未给出配置时用缓存持有者的证书，都没有时用缺省配置 */
    private void initConfig() {
        // Only the certificate streams, key streams and password are taken from the holder; every
        // other field keeps the value a new RequestConfig has.
        if (builder.cacheHolder != null && config == null) {
            config = new RequestConfig();
            config.certStreams = builder.cacheHolder.certStreams;
            config.keyStreams = builder.cacheHolder.keyStreams;
            config.password = builder.cacheHolder.password;
        }
        if (config == null)
            config = new RequestConfig();
    }

    public Call execute() {
        Call p;
        // With no URL, a placeholder Call with sequence 0 is returned. It is never queued, and no
        // listener callback fires.
        if (EmptyUtils.isEmpty(builder.url)) {
            p = new Call(0, "", "", 0);
        } else if (!(builder.listener instanceof BitmapListener)
                   && RequestQueue.getInstance().containsTag(builder.url, builder.params)) {
            // A non-bitmap request whose URL and params are already queued gets the same
            // placeholder and is not sent. Bitmap requests are sent even when they share a URL.
            p = new Call(0, "", "", 0);
        } else {
            // Config is resolved only for calls that will actually run.
            initConfig();

            p = new Call(builder.sequence, builder.url, builder.params, builder.flags);
            // Queued before the work is submitted, so an execute with the same URL and params made
            // in the meantime is rejected above, and cancelByUrl or cancelByTag can find it.
            RequestQueue.getInstance().add(p);
            if (builder.listener != null) {
                builder.listener.onRequestStart(builder.flags);
                if (builder.cacheHolder != null) {
                    // The holder needs the listener because readCache and writeCache choose
                    // between bytes and text by whether it is a BitmapListener.
                    builder.cacheHolder.setListener(builder.listener);
                }
            }

            final Call current = p;
            TaskExecutor.getInstance().submit(new Supplier() {
                @Override
                public Object get() {
                    Response response = null;
                    try {
                        // Interceptor and holder are attached inside the task and before
                        // readCache, which reads the holder from the Call.
                        current.setInterceptor(builder.interceptor);
                        current.setCacheHolder(builder.cacheHolder);
                        response = readCache(current);
                        if (response == null) {
                            // Reached only when the cache gave no answer. writeCache may still
                            // swap a failed or empty result for cached data, and it stores
                            // successful bodies.
                            HttpClient2 client = current.hasCachePolicy()
                                                ? newClient()
                                                : obtainClient();
                            response = client.execute(current);
                            response = writeCache(response, current);
                        }
                    } catch (Exception e) {
                        // On an exception the call leaves the queue and null is returned, so the
                        // consumer below reports code -1 to the listener.
                        RequestQueue.getInstance().remove(current);
                        if (builder.listener != null) {
                            builder.listener.onResponseFinish(builder.flags);
                        }
                        e.printStackTrace();
                    }
                    return response;
                }
            }, new Consumer() {
                @Override
                public void accept(Object value) {
                    try {
                        if (builder.listener != null) {
                            if (value != null) {
                                Response response = (Response) value;
                                int code = response.getCode();
                                // Codes 800 and 304 can come from readCache or writeCache as well
                                // as the server. Codes -1000 and 206 lead to no onSucceed or
                                // onFailed, only to onResponseFinish from the finally block.
                                switch (code) {
                                    case 200: {
                                        if (builder.listener instanceof BitmapListener) {
                                            // Example: a 200 with type image/png goes to a
                                            // BitmapListener as a decoded bitmap and to a plain
                                            // listener as raw bytes, because isBinary is true; an
                                            // application/json body reaches a plain listener as a
                                            // UTF-8 string.
                                            builder.listener.onSucceed(builder.flags, ConvertUtil.getInstance().bytesToBitmap(response.getBody()));
                                        } else if (builder.listener instanceof ObjectListener || isBinary(response)) {
                                            builder.listener.onSucceed(builder.flags, response.getBody());
                                        } else {
                                            builder.listener.onSucceed(builder.flags, new String(response.getBody(), UTF_8));
                                        }
                                        break;
                                    }
                                    case -1000:
                                    case 206:
                                        {
                                        break;
                                    }
                                    case 204: {
                                        // A 204 carries no content, so success is reported with
                                        // null.
                                        builder.listener.onSucceed(builder.flags, null);
                                        break;
                                    }
                                    case 304:
                                    case 800: {
                                        // Unlike 200, there is no content-type check here, so a
                                        // listener that is neither bitmap nor object always
                                        // receives text, including data served from cache.
                                        if (builder.listener instanceof BitmapListener) {
                                            builder.listener.onSucceed(builder.flags, ConvertUtil.getInstance().bytesToBitmap(response.getBody()));
                                        } else if (builder.listener instanceof ObjectListener) {
                                            builder.listener.onSucceed(builder.flags, response.getBody());
                                        }
                                        else
                                        {
                                            builder.listener.onSucceed(builder.flags, new String(response.getBody(), UTF_8));
                                        }
                                        break;
                                    }
                                    case 400:
                                    case 403:
                                    case 404:
                                    case 401:
                                    case 503:
                                    case 500: {
                                        if (builder.listener instanceof BitmapListener) {
                                            // Every failure branch passes the same fixed message
                                            // prefix followed by the code, and converts the body
                                            // the same way as on success. A null body on the text
                                            // path makes new String throw; the catch absorbs it,
                                            // and only onResponseFinish reaches the listener.
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, ConvertUtil.getInstance().bytesToBitmap(response.getBody()));
                                        } else if (builder.listener instanceof ObjectListener) {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, response.getBody());
                                        } else {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, new String(response.getBody(), UTF_8));
                                        }
                                        break;
                                    }
                                    case -100:
                                    case 408: {
                                        if (builder.listener instanceof BitmapListener) {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, ConvertUtil.getInstance().bytesToBitmap(response.getBody()));
                                        } else if (builder.listener instanceof ObjectListener) {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, response.getBody());
                                        } else {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, new String(response.getBody(), UTF_8));
                                        }
                                        break;
                                    }
                                    case -1: {
                                        if (builder.listener instanceof BitmapListener) {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, ConvertUtil.getInstance().bytesToBitmap(response.getBody()));
                                        } else if (builder.listener instanceof ObjectListener) {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, response.getBody());
                                        } else {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, new String(response.getBody(), UTF_8));
                                        }
                                        break;
                                    }
                                    default:
                                        if (builder.listener instanceof BitmapListener) {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, ConvertUtil.getInstance().bytesToBitmap(response.getBody()));
                                        } else if (builder.listener instanceof ObjectListener) {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, response.getBody());
                                        } else {
                                            builder.listener.onFailed(builder.flags, code, "请求超时" + code, new String(response.getBody(), UTF_8));
                                        }
                                        break;
                                }
                                // Removes every queued call with this URL, not only the current
                                // one; current is removed again in finally either way.
                                removeFromQueue(response.getUrl());
                            } else {
                                // A null value means the task threw, or the client returned
                                // nothing and no cache fallback replaced it. This is reported as
                                // failure code -1 with no body.
                                builder.listener.onFailed(builder.flags, -1, "请求超时！", null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if a callback throws, so whenever the consumer runs, the
                        // listener gets onResponseFinish and the call leaves the queue.
                        if (builder.listener != null) {
                            builder.listener.onResponseFinish(builder.flags);
                        }
                        RequestQueue.getInstance().remove(current);
                    }
                }
            });
        }
        return p;
    }

    /** 文本（JSON、text/*）以外的回答，如安装包：原样交出字节 */
    private static boolean isBinary(Response response) {
        String type = response.getContentType();
        // Example: application/octet-stream gives true, while text/html, application/json;
        // charset=utf-8 and a missing type give false, so those are decoded as text.
        return type != null && !type.startsWith("text/") && !type.contains("json") && !type.contains("xml");
    }

    public byte[] executeSync() {
        byte[] value = null;
        // With no URL, a short toast is shown and null is returned, and neither config nor the
        // network is touched.
        if (EmptyUtils.isEmpty(builder.url)) {
            ToastUtil.showShort("url is null");
        } else {
            initConfig();

            // Flags are fixed at 0 and the call is not put in RequestQueue, so it is not checked
            // for duplicates and the static cancel methods cannot reach it.
            Call p = new Call(builder.sequence, builder.url, builder.params, 0);
            p.setInterceptor(builder.interceptor);
            p.setCacheHolder(builder.cacheHolder);
            // readCache, the client and writeCache all run on the calling thread, which blocks for
            // the whole request. The body is returned whatever the status code, so the caller
            // cannot tell success from failure here.
            Response response = readCache(p);
            if (response != null) {
                value = response.getBody();
            } else {
                HttpClient2 client = p.hasCachePolicy()
                                     ? newClient()
                                     : obtainClient();
                response = client.execute(p);
                response = writeCache(response, p);
                // Null when the client gave no response and no cache fallback replaced it.
                if (response != null)
                    value = response.getBody();
            }
        }
        return value;
    }

    public Call executeAsync() {
        Call p = null;
        if (EmptyUtils.isEmpty(builder.url)) {
            // Unlike execute, an empty URL is reported through the listener as failure -1 and a
            // null Call is returned, so a listener must be set.
            builder.listener.onFailed(builder.flags, -1, "", null);
        } else {
            initConfig();

            // The call is never added to RequestQueue, so it is not deduplicated, and cancelByUrl
            // and cancelByTag do not see it.
            p = new Call(builder.sequence, builder.url, builder.params, builder.flags);
            if (builder.listener != null) {
                builder.listener.onRequestStart(builder.flags);
                if (builder.cacheHolder != null) {
                    builder.cacheHolder.setListener(builder.listener);
                }
            }
            final Call current = p;
            // Runs on ThreadPool instead of TaskExecutor, and this task does not catch exceptions,
            // so a client or cache error is not turned into a -1 result by the task itself.
            ThreadPool.getInstance().submit(new Supplier() {
                @Override
                public Object get() {
                    current.setInterceptor(builder.interceptor);
                    current.setCacheHolder(builder.cacheHolder);
                    Response response = readCache(current);
                    if (response == null) {
                        HttpClient2 client = current.hasCachePolicy()
                                                ? newClient()
                                                : obtainClient();
                        response = client.execute(current);
                        response = writeCache(response, current);
                    }
                    return response;
                }
            }, new Consumer() {
                @Override
                public void accept(Object value) {
                    try {
                        if (builder.listener != null) {
                            if (value != null) {
                                Response response = (Response) value;
                                int code = response.getCode();
                                // Every body, success or failure, is decoded as UTF-8 text
                                // whatever the listener type, and failures carry an empty message.
                                // Codes -1000 and 206 again produce no result callback.
                                switch (code) {
                                    case 200:
                                        builder.listener.onSucceed(builder.flags, new String(response.getBody(), UTF_8));
                                        break;
                                    case 304:
                                    case 800:
                                        builder.listener.onSucceed(builder.flags, new String(response.getBody(), UTF_8));
                                        break;
                                    case 204:
                                        builder.listener.onSucceed(builder.flags, null);
                                        break;
                                    case 400:
                                    case 403:
                                    case 404:
                                    case 401:
                                    case 503:
                                    case 500:
                                    case -100:
                                    case 408: {
                                        builder.listener.onFailed(builder.flags, code, "", new String(response.getBody(), UTF_8));
                                        break;
                                    }
                                    case -1: {
                                        builder.listener.onFailed(builder.flags, code, "", new String(response.getBody(), UTF_8));
                                        break;
                                    }
                                    case -1000:
                                    case 206:
                                        break;
                                    default:
                                        builder.listener.onFailed(builder.flags, code, "", new String(response.getBody(), UTF_8));
                                        break;
                                }
                                // Removes queued calls that share this URL, even though this call
                                // itself was never queued.
                                removeFromQueue(response.getUrl());
                            } else {
                                builder.listener.onFailed(builder.flags, -1, "", null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (builder.listener != null) {
                            builder.listener.onResponseFinish(builder.flags);
                        }
                    }
                }
            });
        }
        return p;
    }

    private void removeFromQueue(String url) {
        RequestQueue.getInstance().removeByUrl(url);
    }

    public static void cancelByUrl(String url) {
        // Walks the list returned by getQueue by index, matching on the exact URL string.
        LinkedList<Call> params = RequestQueue.getInstance().getQueue();
        if (!EmptyUtils.isEmpty(params)) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Call p = params.get(i);
                if (url.equals(p.getUrl())) {
                    p.cancel();
                    RequestQueue.getInstance().remove(p);
                    // After a removal, size is read again and i is stepped back, so if removal
                    // shrank this list, the element that moved into index i is still checked.
                    size = params.size();
                    i--;
                }
            }
        }
    }

    public static void cancelByTag(Object tag) {
        LinkedList<Call> params = RequestQueue.getInstance().getQueue();
        if (!EmptyUtils.isEmpty(params)) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Call p = params.get(i);
                // A call matches when the given tag equals its getCachedValue.
                if (tag.equals(p.getCachedValue())) {
                    p.cancel();
                    RequestQueue.getInstance().remove(p);
                    size = params.size();
                    i--;
                }
            }
        }
    }

    // 优先返回缓存的情况
    private static Response readCache(final Call p) {
        // The codes come from the holder's Request; without a holder or a request, null is
        // returned and the network is used.
        Response response = null;
        CacheHolder holder = p.getCacheHolder();
        if (holder != null) {
            final Request request = holder.getRequest();
            if (request != null) {
                final ResponseListener listener = holder.getListener();
                // Code 1001: when the device reports no network, a non-empty cached entry is
                // returned at once with code 800 and the network is skipped. An empty entry falls
                // through to the 1005 check.
                if (request.containsCode(1001) && !DeviceInfo.isNetworkAvailable()) {
                    if (listener instanceof BitmapListener) {
                        // A BitmapListener reads raw cached bytes; every other listener reads
                        // cached text, which is turned back into bytes.
                        byte[] result = request.getCachedBytes(request.getKey());
                        if (!EmptyUtils.isEmpty(result)) {
                            // 返回缓存数据
                            return new Response(p.getUrl(), 800, result, null, p.flags);
                        }
                    } else {
                        String mResult = request.getCachedString(request.getKey());
                        if (!EmptyUtils.isEmpty(mResult)) {
                            return new Response(p.getUrl(), 800, mResult.getBytes(), null, p.flags);
                        }
                    }
                }
                // Code 1005: a non-empty cached entry is served as 304 whether or not the network
                // is up, so the caller never runs the client. Example: codes {1005} with cached
                // text ok yields a 304 response whose body is ok.
                if (request.containsCode(1005)) {
                    if (listener instanceof BitmapListener) {
                        byte[] result = request.getCachedBytes(request.getKey());
                        if (!EmptyUtils.isEmpty(result)) {
                            response = new Response(p.getUrl(), 304, result, null, p.flags);
                        }
                    } else {
                        String mResult = request.getCachedString(request.getKey());
                        if (!EmptyUtils.isEmpty(mResult)) {
                            response = new Response(p.getUrl(), 304, mResult.getBytes(), null, p.flags);
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Post-processes the client's response using the holder's codes: it falls back to cache on
     * some failures, fills empty 304 bodies and stores successful bodies. The response is returned
     * as it is when there is no holder or request.
     */
    private static Response writeCache(Response response, final Call p) {
        CacheHolder holder = p.getCacheHolder();
        if (holder != null) {
            Request request = holder.getRequest();
            if (request != null) {
                ResponseListener listener = holder.getListener();
                if (response != null) {
                    // Code 1002: a 408 with a non-empty cached entry returns that entry as 800 at
                    // once, skipping the store step below; without a cached entry the 408 passes
                    // through unchanged.
                    if (response.getCode() == 408 && request.containsCode(1002)) {
                        if (listener instanceof BitmapListener) {
                            byte[] cached = request.getCachedBytes(request.getKey());
                            if (!EmptyUtils.isEmpty(cached))
                                return new Response(p.getUrl(), 800, cached, null, p.flags);
                        } else {
                            String cached = request.getCachedString(request.getKey());
                            if (!EmptyUtils.isEmpty(cached))
                                return new Response(p.getUrl(), 800, cached.getBytes(), null, p.flags);
                        }
                    } else if (response.getCode() == 304 && request.containsCode(1004) && EmptyUtils.isEmpty(response.getBody())) {
                        // Code 1004: a 304 with no body is rebuilt from cache. For bitmaps the
                        // cached bytes are used even if null; for text, only a non-empty entry
                        // replaces the response.
                        if (listener instanceof BitmapListener) {
                            response = new Response(p.getUrl(), 304, request.getCachedBytes(request.getKey()), null, p.flags);
                        } else {
                            String cached = request.getCachedString(request.getKey());
                            if (!EmptyUtils.isEmpty(cached))
                                response = new Response(p.getUrl(), 304, cached.getBytes(), null, p.flags);
                        }
                    }
                    // Any code enables storing: a 200 or 304 with a non-empty body is written
                    // under the request's key, so a 304 just filled from cache is written back as
                    // it was. Example: codes {1003} and a server 200 with body x store x.
                    if (request.hasCodes() && (response.getCode() == 200 || response.getCode() == 304)
                        && !EmptyUtils.isEmpty(response.getBody())) {
                        if (listener instanceof BitmapListener) {
                            request.putBytes(request.getKey(), response.getBody());
                        } else {
                            // Text entries are stored decoded as UTF-8.
                            request.putString(request.getKey(), new String(response.getBody(), UTF_8));
                        }
                    }
                } else {
                    // Code 1003: a null response from the client is replaced by a non-empty cached
                    // entry with code 800; otherwise null is returned.
                    if (request.containsCode(1003)) {
                        if (listener instanceof BitmapListener) {
                            byte[] cached = request.getCachedBytes(request.getKey());
                            if (!EmptyUtils.isEmpty(cached))
                                response = new Response(p.getUrl(), 800, cached, null, p.flags);
                        } else {
                            String cached = request.getCachedString(request.getKey());
                            if (!EmptyUtils.isEmpty(cached))
                                response = new Response(p.getUrl(), 800, cached.getBytes(), null, p.flags);
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * A plain holder that RequestExecutor reads directly through package-private fields. Only
     * config is read at build time; the executor keeps the builder and reads its other fields when
     * a run starts, so later changes to the builder affect later runs.
     */
    public final static class Builder {

        String      url;
        Object      params;
        /**
         * Passed unchanged to every listener callback of execute and executeAsync; executeSync
         * uses 0 instead.
         */
        int         flags;
        int         sequence;
        ResponseListener  listener;
        CacheHolder cacheHolder;
        Interceptor interceptor;
        RequestConfig config;

        public Builder(String u) {
            url = u;
        }

        public void setUrl(String u) {
            url = u;
        }

        public void setParams(Object p) {
            params = p;
        }

        public void setFlags(int f) {
            flags = f;
        }

        public void setListener(ResponseListener l) {
            listener = l;
        }

        public void setSequence(int s) {
            sequence = s;
        }

        public void setCacheHolder(CacheHolder c) {
            cacheHolder = c;
        }

        public void setInterceptor(Interceptor i) {
            interceptor = i;
        }

        public void setConfig(RequestConfig c) {
            config = c;
        }

        /**
         * No validation is done here; an empty url is handled only when an execute method runs.
         */
        public RequestExecutor build() {
            return new RequestExecutor(this);
        }
    }
}
