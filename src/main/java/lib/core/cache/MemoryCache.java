package lib.core.cache;

import android.util.LruCache;

/**
 * 内存缓存（LRU，按条目数计）
 */
public class MemoryCache {

    private final LruCache<String, Object> cache = new LruCache<>(64);

    private MemoryCache() {
    }

    private static class Holder {
        private static final MemoryCache INSTANCE = new MemoryCache();
    }

    public static MemoryCache getInstance() {
        return Holder.INSTANCE;
    }

    public void setMaxSize(long maxSize) {
        cache.resize((int) maxSize);
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
