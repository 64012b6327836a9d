package com.rt.market.fresh.center.bean.address;

import java.io.Serializable;

/**
 * 省、市、区中的一项
 */
public class AddressItem implements Serializable {
    public String name = "";
    public String code = "";
}
