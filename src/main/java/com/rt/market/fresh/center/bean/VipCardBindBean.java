/*
 * Response describing a bound membership card and what to show for it. It holds the bind state,
 * the card numbers, and a showType that picks one of four layouts. The remaining fields are the
 * image, title, member-price, rights and advert texts that those layouts draw on.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;

public class VipCardBindBean extends FMResponse<VipCardBindBean> implements Serializable {

    /**
     * These constants match the showType values 1 to 4 listed at that field, so compare showType
     * against them rather than against bare numbers.
     */
    public static final int TYPE_SHOW_IMG = 1;
    public static final int TYPE_SHOW_NONE = 2;
    public static final int TYPE_SHOW_PROMOTION_ACTIVITY = 3;
    public static final int TYPE_SHOW_PRINTF_GOODS = 4;

    // 绑定状态：0表示刚刚绑定的卡，1表示老卡
    public int     isBind;
    public int     showType; // 1：展示图片， 2：展示两排会员专享文字，3：展示促销，4：展示整版打印的商品

    public String  cardNumber; // 会员卡号
    public String  showCardNo; // 展示所用卡号，如果没有则不显示
    public int     isNewStore; // #1是新创建的门店，0或不传是原有门店

    public String  img;        // 图片地址
    public String  url;        // 图片点击跳转地址

    public String  title1;     // 一排标题
    public String  title2;     // 二排标题
    public String  title3;     // 三排标题

    public String  rightsDesc; // 会员专享内容
    /**
     * 特惠价 描述
     */
    public String  memberPriceTitle1;
    public String  memberPriceTitle2;
    /**
     * The three memberPriceTitle strings are separate description lines that sit alongside the
     * price strings below.
     */
    public String  memberPriceTitle3;

    /**
     * 特惠价 商品价格
     */
    public String  memberPriceRights;
    public String  memberPriceStore;

    public String  bottomImg;  // 广告图片地址
    public String  anchanRightsDesc;// "使用后，可安心购买安心码中所有商品",

    public int     whitchProcess; // 功能流程 1：重新生成顾客，2：加入顾客
    public String  memberRights;
    public String  memberStore;

}
