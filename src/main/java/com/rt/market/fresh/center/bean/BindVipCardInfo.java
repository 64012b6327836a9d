/*
 * Serializable response naming one store by code, name and distance, plus a message, an integer
 * type code and a list of further StoreItem entries.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class BindVipCardInfo extends FMResponse<BindVipCardInfo> implements Serializable {
    public String storeCode;
    public String storeName;
    public String distance;
    public String msg;
    public int type;

    public ArrayList<StoreItem> storeList;

    public BindVipCardInfo(){
        // type starts at -1 to mark it as not yet set, which keeps it apart from the int default
        // 0.
        type = -1;
    }

}
