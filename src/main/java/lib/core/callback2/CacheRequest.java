/*
 * Caches request results in two tiers: an in-memory cache in front of a DbCache store, where the
 * parent Request uses ResourceCache. Reads try memory first and fall back to the database. Writes
 * go to the database and then replace the memory entry, and removal clears both tiers. The key is
 * built once in the constructor from group and method, and readCache and writeCache in
 * RequestExecutor use it through getKey.
 */
package lib.core.callback2;

import lib.core.cache.DbCache;
import lib.core.cache.MemoryCache;
import lib.core.util.EmptyUtils;

public class CacheRequest extends Request {

    public CacheRequest(String group, String method) {
        super();
        // Uses the no-argument super constructor so that no ResourceCache key is built; the key
        // comes from DbCache instead.
        this.key = DbCache.getInstance().buildKey(group, method);
    }

    @Override
    public void setExpiry(long ms) {
        // The same value is passed to the setMaxSize of both tiers, so they stay configured alike.
        DbCache.getInstance().setMaxSize(ms);
        MemoryCache.getInstance().setMaxSize(ms);
    }

    @Override
    public String getCachedString(String key) {
        String value = null;
        Object mvalue = MemoryCache.getInstance().get(key);
        if (!EmptyUtils.isEmpty(mvalue)) {
            value = mvalue.toString();
        }
        if (EmptyUtils.isEmpty(value)) {
            value = DbCache.getInstance().getString(key);
        }
        return value;
    }

    @Override
    public byte[] getCachedBytes(String key) {
        byte[] value = null;
        Object mvalue = MemoryCache.getInstance().get(key);
        if (!EmptyUtils.isEmpty(mvalue)) {
            value = (byte[]) mvalue;
        }
        if (EmptyUtils.isEmpty(value)) {
            value = DbCache.getInstance().getBytes(key);
        }
        return value;
    }

    @Override
    public void putString(String key, String value) {
        if (EmptyUtils.isEmpty(key) || EmptyUtils.isEmpty(value))
            return;
        DbCache.getInstance().putString(key, value);
        // Any older memory entry is dropped before the new value goes in.
        MemoryCache.getInstance().remove(key);
        MemoryCache.getInstance().put(key, value);
    }

    @Override
    public void putBytes(String key, byte[] value) {
        if (EmptyUtils.isEmpty(key) || EmptyUtils.isEmpty(value))
            return;
        DbCache.getInstance().putBytes(key, value);
        MemoryCache.getInstance().remove(key);
        MemoryCache.getInstance().put(key, value);
    }

    @Override
    public void removeCache(String key) {
        DbCache.getInstance().remove(key);
        MemoryCache.getInstance().remove(key);
    }
}
