/*
 * Holds one request's cache key and a set of integer codes, and reads and writes that request's
 * cached text or bytes through an in-memory cache backed by ResourceCache. RequestExecutor checks
 * the codes to decide when to answer from cache instead of the network. Any code at all makes a
 * successful 200 or 304 body get stored. Subclasses swap the store by overriding the cache methods
 * and setting key themselves.
 */
package lib.core.callback2;

import java.util.ArrayList;
import lib.core.cache.MemoryCache;
import lib.core.cache.ResourceCache;
import lib.core.util.EmptyUtils;

public class Request {

    private ArrayList<Integer> codes;
    protected String           key;

    public Request(String group, String method) {
        this.key = ResourceCache.getInstance().buildKey(group, method);
    }

    /**
     * Leaves key null, so a subclass using it must set key before the executor reads the cache.
     */
    protected Request() {
    }

    public String getKey() {
        return key;
    }

    public void setExpiry(long ms) {
        ResourceCache.getInstance().setMaxSize(ms);
        MemoryCache.getInstance().setMaxSize(ms);
    }

    public String getCachedString(String key) {
        String value = null;
        Object mvalue = MemoryCache.getInstance().get(key);
        if (!EmptyUtils.isEmpty(mvalue)) {
            value = mvalue.toString();
        }
        // A memory entry that is missing or empty falls through to the persistent store.
        if (EmptyUtils.isEmpty(value)) {
            value = ResourceCache.getInstance().getString(key);
        }
        return value;
    }

    public byte[] getCachedBytes(String key) {
        byte[] value = null;
        Object mvalue = MemoryCache.getInstance().get(key);
        if (!EmptyUtils.isEmpty(mvalue)) {
            value = (byte[]) mvalue;
        }
        if (EmptyUtils.isEmpty(value)) {
            value = ResourceCache.getInstance().getBytes(key);
        }
        return value;
    }

    public void putString(String key, String value) {
        // An empty key or value is silently ignored, so nothing is stored and memory is left as it
        // was.
        if (EmptyUtils.isEmpty(key) || EmptyUtils.isEmpty(value))
            return;
        ResourceCache.getInstance().putString(key, value);
        MemoryCache.getInstance().remove(key);
        MemoryCache.getInstance().put(key, value);
    }

    public void putBytes(String key, byte[] value) {
        if (EmptyUtils.isEmpty(key) || EmptyUtils.isEmpty(value))
            return;
        ResourceCache.getInstance().putBytes(key, value);
        MemoryCache.getInstance().remove(key);
        MemoryCache.getInstance().put(key, value);
    }

    public void removeCache(String key) {
        ResourceCache.getInstance().remove(key);
        MemoryCache.getInstance().remove(key);
    }

    public void addCode(int code) {
        // The list is created on the first code, so a Request with no codes never allocates one
        // and containsCode returns false.
        if (codes == null)
            codes = new ArrayList<>();
        codes.add(code);
    }

    public boolean containsCode(int code) {
        return codes != null ? codes.contains(code) : false;
    }

    public boolean hasCodes() {
        return !EmptyUtils.isEmpty(codes);
    }

    public void setCodes(ArrayList<Integer> codes) {
        // A null or empty list is ignored, so this cannot clear existing codes. A non-empty list
        // is stored as the same object the caller passed.
        if (EmptyUtils.isEmpty(codes))
            return;
        this.codes = codes;
    }
}
