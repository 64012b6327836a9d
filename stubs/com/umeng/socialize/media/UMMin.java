/* 替身：友盟分享 SDK 的小程序媒体：在网页媒体上加 c(小程序原始id)、d(小程序页面路径)。 */
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    public String userName;
    public String path;

    public UMMin(String url) {
        super(url);
    }

    public void c(String userName) {
        this.userName = userName;
    }

    public void d(String path) {
        this.path = path;
    }
}
