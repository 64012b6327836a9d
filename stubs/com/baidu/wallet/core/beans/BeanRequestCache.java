/*
 * 替身：百度钱包 SDK 的 BeanRequestCache：按键存放支付中的请求对象（如 "key_pay_request"）。
 */
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public final class BeanRequestCache {
    private static final BeanRequestCache instance = new BeanRequestCache();
    private final Map<String, Object> cache = new HashMap<>();

    public static BeanRequestCache getInstance() {
        return instance;
    }

    public synchronized void addBeanRequestToCache(String key, Object request) {
        cache.put(key, request);
    }

    public synchronized Object getBeanRequestFromCache(String key) {
        return cache.get(key);
    }
}
