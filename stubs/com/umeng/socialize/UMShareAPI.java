/* 替身：友盟分享 SDK 的入口，只有 App 调用的成员。微信登录的处理器用可得的微信开放 SDK。 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final UMWXHandler wxHandler = new UMWXHandler();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public UMSSOHandler getHandler(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN ? wxHandler : null;
    }
}
