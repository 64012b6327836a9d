package com.rt.market.fresh.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 促销活动
 */
public class PromotionItem implements Serializable {

    public String campId = "";
    public String promote = "";//促销文案
    public String tagPic = "";//标签图片
    public ArrayList<GiftDetail> giftList;//赠品
}
