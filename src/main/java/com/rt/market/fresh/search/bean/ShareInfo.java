/*
 * Serializable sharing payload: image URLs, web page URL, activity name, and the small-card path
 * and id.
 */
package com.rt.market.fresh.search.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    public String hdImageUrl;//高清大图地址
    public String thumbImageUrl;//缩略图图片地址
    public String webPageUrl;//分享地址
    public String activityName;//活动名称
    public String smallTalkPath;//小名片路径
    public String smallTalkId;
}
