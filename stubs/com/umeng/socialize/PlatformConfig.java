/* 替身：友盟分享 SDK 的平台配置：记下各平台的 appid。 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        KEYS.put("WEIXIN", new String[]{appId, secret});
    }

    public static void setQQZone(String appId, String secret) {
        KEYS.put("QQ", new String[]{appId, secret});
    }
}
