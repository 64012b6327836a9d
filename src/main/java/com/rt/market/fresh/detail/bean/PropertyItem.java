package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * 商品参数
 */
public class PropertyItem implements Serializable {

    public String name = "";
    public String value = "";
}
