/* 替身：友盟分享 SDK 的网页媒体：a(缩略图)、a(标题)、b(描述)。 */
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public UMImage thumb;
    public String title;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String description) {
        this.description = description;
    }
}
