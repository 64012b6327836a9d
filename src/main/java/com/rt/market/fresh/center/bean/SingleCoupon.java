/*
 * Serializable holder for one coupon: identifiers, type, scope, discount and display texts as
 * strings, plus a few int and boolean fields.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;

public class SingleCoupon implements Serializable {

    public String voucherId;
    public String voucherSn;
    public String voucherType; //1：代金券；2：优惠券；3：买赠券；4：优惠券集合券（可多选，派发一张券）；5：买赠券集合券（可多选，送多张券）；6：积分卡;14:vip商品；15：vip集合券；16：新vip集合券;
    public String productId;// 折扣商品码（当voucherType为3或5）
    public String scopeType;// 券使用范围: L(None), MK(Market), FN
    public String discount;
    public String limitProduct;  //这张代金券的品类
    public String limitUser;  //限领券
    public String storeScope;
    public int storeShort;  //1 厂商直供1  0 厂商直供2
    public String cornerMark;
    public String validTime;
    public String activityDesc;
    public String doorsillDesc;
    public String suitUrl;
    public String vcsStatus;  //优惠券的状态 0 已使用  1 可使用  2 已过期
    public String giftInCartDesc;
    public String giftPicUrl;    //代金券
    public String voucherColor;

    /**
     * Defaults to false, so every newly built coupon starts in the unexpanded state.
     */
    public boolean isLinkAndStoreInfoExpand = false;  // storeScope==MK时 门店展开状态
    /**
     * Defaults to -1 rather than 0, so an unassigned value is distinct; productLimitUser below has
     * no initializer and defaults to 0.
     */
    public int offlineType = -1;  //特色频道id
    public int productLimitUser;
}
