package lib.core.util;

import lib.core.cache.ResourceCache;

/**
 * 本地缓存，见 ResourceCache
 */
public class CacheUtil {

    public static ResourceCache getInstance() {
        return ResourceCache.getInstance();
    }
}
