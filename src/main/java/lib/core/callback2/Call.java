/*
 * Describes one request: its sequence number, url, params and flags, plus an optional cache
 * policy, interceptor and cached-value slot. Cancel and the state queries are passed on to the
 * RequestHandle given to setListener. Until a handle is attached, the call reports neither
 * cancelled nor finished, and cancel does nothing.
 */
package lib.core.callback2;

import lib.core.callback2.api.RequestHandle;

public class Call {

    public int          sequence;         // sequence
    public int          flags;
    private String      url;              // api
    private Object      params;
    private RequestHandle    listener;
    private CacheHolder cacheHolder;
    private Interceptor interceptor;

    /**
     * Holds a value attached through setCachedValue; this class never fills or reads it itself.
     */
    private Object cachedValue;

    public Call(int sequence, String url, Object params, int flags) {
        this.sequence = sequence;
        this.url = url;
        this.flags = flags;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public int getSequence() {
        return sequence;
    }

    public Object getParams() {
        return params;
    }

    /**
     * True only when a holder is set and at least one of its read-first, write-back, force-cache
     * or fallback modes is on. A holder with all four modes off counts as no policy.
     */
    public boolean hasCachePolicy() {
        return cacheHolder != null && (cacheHolder.isReadFirst()
                                       || cacheHolder.isWriteBack()
                                       || cacheHolder.isForceCache()
                                       || cacheHolder.isFallback());
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public CacheHolder getCacheHolder() {
        return cacheHolder;
    }

    public void setCacheHolder(CacheHolder holder) {
        this.cacheHolder = holder;
    }

    public void setListener(RequestHandle listener) {
        this.listener = listener;
    }

    /**
     * Forwards only when a handle exists and is not yet cancelled, so a second call after
     * cancellation is not forwarded again.
     */
    public void cancel() {
        if (listener != null && !listener.isCancelled()) {
            listener.cancel();
        }
    }

    public boolean isCancelled() {
        return listener != null ? listener.isCancelled() : false;
    }

    public boolean isFinished() {
        return listener != null ? listener.isFinished() : false;
    }
    
    public Object getCachedValue()
    {
        return cachedValue;
    }
    
    public void setCachedValue(Object value)
    {
        this.cachedValue = value;
    }
}
