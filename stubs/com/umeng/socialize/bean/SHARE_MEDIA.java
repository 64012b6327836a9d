/*
 * 替身：友盟分享 SDK（com.umeng.socialize）在 Maven 上没有。这是它的平台枚举（调用方用到的平台）。
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS
}
