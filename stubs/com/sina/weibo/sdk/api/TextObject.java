/* 替身：微博 SDK 的文字消息。 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String actionUrl;
}
