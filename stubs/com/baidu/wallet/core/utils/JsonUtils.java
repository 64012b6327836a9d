/*
 * 替身：百度钱包 SDK 的 JsonUtils（数据模型与 JSON 互转），用 fastjson 做。
 */
package com.baidu.wallet.core.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

public final class JsonUtils {

    public static Object fromJson(String json, Class<?> cls) throws JSONException {
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
