/*
 * 替身：百度钱包 SDK 的数据模型 LightAppShareModel（轻应用页面的分享内容）。
 */
package com.baidu.wallet.paysdk.datamodel;

public class LightAppShareModel {
    public String title;
    public String content;
    public String linkUrl;
    public String imageUrl;

    public LightAppShareModel(String title, String content, String linkUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }
}
