package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * 商品加工方式
 */
public class ProcessSelect implements Serializable {

    public String processType = "";//加工码
    public String processDesc = "";//加工方式描述
    public boolean selected = false;//是否被选中，前端控制
}
