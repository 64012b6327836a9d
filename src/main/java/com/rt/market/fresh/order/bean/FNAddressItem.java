/*
 * Serializable delivery address record: id, recipient name, province, city, area, street address,
 * phone, masked phone and identity card number.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNAddressItem implements Serializable {
    public String addrId;
    public String name;
    public String province;
    public String city;
    public String area;
    public String addr;
    public String tel;
    public String mask_telphone;
    public String identityCardNo;
}
