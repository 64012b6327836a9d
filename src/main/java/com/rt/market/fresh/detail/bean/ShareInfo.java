package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * 商品分享信息
 */
public class ShareInfo implements Serializable {

    public String webPageUrl = "";
    public String hdImageUrl = "";
    public String smallTalkPath = "";//小程序路径
    public String smallTalkId = "";//小程序ID
}
