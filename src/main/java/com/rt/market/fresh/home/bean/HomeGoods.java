package com.rt.market.fresh.home.bean;

import com.rt.market.fresh.search.bean.Corners;

public class HomeGoods {
    public String goodsID;
    public String title;
    public String subTitle;
    public String imgUrl;
    public String linkUrl;
    public String price;
    public String unit;
    public String specDesc;
    public String sellPoint;
    public Corners corners;
    public GoodsToShopCart goodsToShopCart;

    /** 加入购物车所需信息 */
    public static class GoodsToShopCart {
        public String isLimit;
        public String kind;
        public String needBuyQty;
        public String activityId;
    }
}
