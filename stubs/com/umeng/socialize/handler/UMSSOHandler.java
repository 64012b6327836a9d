/*
 * 替身：友盟分享 SDK 的平台登录处理器基类（SDK 在 Maven 上没有）：记下平台配置与授权回调。
 */
package com.umeng.socialize.handler;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;

public class UMSSOHandler {

    protected PlatformConfig.Platform config;
    protected UMAuthListener authListener;

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        this.config = platform;
    }

    public void setAuthListener(UMAuthListener listener) {
        this.authListener = listener;
    }
}
