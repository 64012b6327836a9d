/*
 * 替身：友盟分享 SDK 的平台配置（SDK 在 Maven 上没有）：按平台记下应用在各平台的 appId 与密钥。
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    /** 一个平台的 appId 与密钥。 */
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

    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put(SHARE_MEDIA.WEIXIN, new Platform(SHARE_MEDIA.WEIXIN, appId, appSecret));
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new Platform(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret));
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = CONFIGS.get(media);
        return platform != null ? platform : new Platform(media, null, null);
    }
}
