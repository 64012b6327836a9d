/*
 * Serializable store entry holding name, distance and code as strings.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;

public class StoreItem implements Serializable {

    public String storeName ;
    public String distance ;
    public String storeCode ;

}
