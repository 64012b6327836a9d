/*
 * Serializable link text, description and url for a package's private customization entry.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;

/**
 * 订单私人定制
 */
public class OrderMakingInfo implements Serializable {
    public String jump_desc;//跳转描述
    public String  oder_making_desc;//私人定制文字描述
    public String url;
}
