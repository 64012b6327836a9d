/*
 * Serializable entry of ActivityInfo.giftList with goodsId, imageUrl, sm_name and title strings.
 */
package com.rt.market.fresh.search.bean;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    public String goodsId;
    public String imageUrl;
    public String sm_name;
    public String title;
}
