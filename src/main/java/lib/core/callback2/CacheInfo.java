package lib.core.callback2;

/**
 * 应答的缓存来源信息
 */
public class CacheInfo {
}
