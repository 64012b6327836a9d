/*
 * Serializable operation button holding title, content, an integer type, a phone number and a
 * colour. The TYPE_ constants are the known type codes and are not contiguous: 1 to 6, 11, 12 and
 * 20 to 24.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 操作按钮
 */
public class FNDsOperationBar implements Serializable {


    public static final int TYPE_H5_BACK = 1;
    public static final int TYPE_LOOK_LOGISTICS = 2;
    public static final int TYPE_OK_RECEIVE_GOODS = 3;
    public static final int TYPE_LINK_SHOP = 4;
    public static final int TYPE_COMMENT = 5;
    public static final int TYPE_CHASE_RATINGS = 6;
    /**
     * MOUMOU投诉
     */
    public static final int TYPE_H5_MOUMOU = 11;
    /**
     * 电话客服
     */
    public static final int TYPE_LINK_SERVICE = 12;

    /**
     * 兑换商品按钮
     */
    public static final int TYPE_EXCHANGE = 24;

    /**
     * 充值按钮
     */
    public static final int TYPE_RECHANGE = 23;

    /**
     * 上传清单
     */
    public static final int TYPE_UPLOAD_DOCUMENTS = 22;

    /**
     * 查看预售商品界面
     */
    public static final int TYPE_ORDER_PRESELL = 21;

    /**
     * 再次购买
     */
    public static final int TYPE_REBUY = 20;


    public String title = "";
    public String content = "";
    /**
     * Compare against the TYPE_ constants; nothing here rejects other values.
     */
    public int type;
    /**
     * Defaults to an empty string like title and content, while color starts as null.
     */
    public String phone = "";
    public String color;
}
