package com.rt.market.fresh.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情信息
 */
public class ProductDetail implements Serializable {

    public String goodsNo = "";
    public String itName = "";
    public String sellingPoint = "";
    public String promotionTag = "";//标题标签图片
    public String goodsTag = "";//价格标签图片
    public String sm_price = "";
    public String priceDisplay = "";
    public String priceUnit = "";
    public String priceDesc = "";//单价说明
    public String originPrice = "";
    public String unit = "";
    public String specDesc = "";
    public String saleTypeDesc = "";
    public String sendStatus = "";//1 次日达
    public String sendTimeTip = "";
    public String freight = "";
    public String goodDetailUrl = "";

    /**
     * 1:可买 其他:不可买 3:价格待定
     */
    public int saleType;
    public int specType;
    public int kind;
    public int it_saleqty;//销售库存
    public int minQuantity;//起购数量
    public int needBuyQty;//加减步长
    public int limitQty;//如果大于0表示限购数量
    public int orderLimitNum;//限购接口 0不限购，大于0表示限购数量

    public ShareInfo share;
    public ServiceTips serviceTips;
    public ArrayList<String> sm_pic_list;
    public ArrayList<ProcessSelect> dealManner;
    public ArrayList<PropertyItem> property;
}
