/*
 * Serializable product detail read by FoodInfo and the detail screens; saleType takes a
 * FOOD_TYPE_* value and specType a FOOD_SPEC_* value, which FoodSpecActivity uses to enable the
 * add button and to show a unit.
 */
package com.rt.market.fresh.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 详情模型
 */
public class FoodDetail implements Serializable {

    public static final int FOOD_TYPE_SELECT = 1;//可挑选   加盘、选规格
    public static final int FOOD_TYPE_ADD = 2;//可购买     加入购物车
    public static final int FOOD_TYPE_CLOSE = 3;//已经关闭许购买
    public static final int FOOD_TYPE_SOLD_OUT = 4;//已售罄
    public static final int FOOD_TYPE_OFF_SHELF = 5;//已下架了
    public static final int FOOD_TYPE_CART = 6;//已添加到购物车
    public static final int FOOD_TYPE_DISABLE = 7;//不可被点击 disable

    public static final int FOOD_SPEC_STANDARD = 0;//标准品
    public static final int FOOD_SPEC_WEIGHT = 1;//称重品

    public String price = "";
    public int saleType;

    public String itName = "";
    public String goodsNo = "";
    public String promotionTag = "";
    public String saleTypeDesc = "";
    public String sellingPoint = "";
    public String unit = "";
    public String priceUnit = "";
    public String goodDetailUrl = "";
    public String originPrice = "";
    public String prepareTime = "";
    public String priceDisplay = "";
    /**
     * Stock count; FoodInfo.getFoodMaxBuyCount subtracts minQuantity from it to size the quantity
     * range.
     */
    public int saleqty;
    public int limitQty;//如果大于0表示限购数量
    public int orderLimitNum;//限购接口 0不限购，大于0表示限购数量
    /**
     * FoodInfo.initFood raises values of 0 or less to 1, since the maximum-count arithmetic
     * divides by it.
     */
    public int needBuyQty; // 价格乘的单位倍
    public int kind;

    /**
     * 标签文案
     */
    public String goodsTag = "";

    /**
     * 0标品、1称重
     */
    public int specType;

    /**
     * 单位起购数量
     */
    public int minQuantity;

    public ShareInfo share;
    public ArrayList<FoodProcess> dealManner;
    public ArrayList<String> picList;
    public ArrayList<PropertyItem> property;
}
