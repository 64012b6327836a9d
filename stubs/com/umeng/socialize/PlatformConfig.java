/* 替身：友盟分享 SDK 的平台配置：记下各平台的 appid。 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    static final Map<String, String[]> KEYS = new HashMap<>();

    /** 一个平台的 appId 与密钥（微信登录处理器用 appId 建微信接口）。 */
    public static class Platform {
        public final SHARE_MEDIA media;
        public final String appId;
        public final String appkey;

        Platform(SHARE_MEDIA media, String appId, String appkey) {
            this.media = media;
            this.appId = appId;
            this.appkey = appkey;
        }
    }

    public static void setWeixin(String appId, String secret) {
        KEYS.put("WEIXIN", new String[]{appId, secret});
    }

    public static void setQQZone(String appId, String secret) {
        KEYS.put("QQ", new String[]{appId, secret});
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        String[] keys = KEYS.get(media == SHARE_MEDIA.WEIXIN_CIRCLE ? "WEIXIN" : media == SHARE_MEDIA.QZONE ? "QQ" : media.name());
        return keys == null ? new Platform(media, null, null) : new Platform(media, keys[0], keys[1]);
    }
}
