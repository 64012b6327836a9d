/*
 * 替身：友盟分享 SDK 的入口（SDK 在 Maven 上没有）。每个平台一个登录处理器；微信的处理器用可得的微信开放 SDK。
 */
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final Map<SHARE_MEDIA, UMSSOHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
        handlers.put(SHARE_MEDIA.WEIXIN, new UMWXHandler());
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public UMSSOHandler getHandler(SHARE_MEDIA media) {
        return handlers.get(media);
    }
}
