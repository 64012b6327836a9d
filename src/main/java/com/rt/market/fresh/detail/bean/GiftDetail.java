package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * 促销赠品
 */
public class GiftDetail implements Serializable {

    public String goodsNo = "";
    public String sm_pic = "";
}
