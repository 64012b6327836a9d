package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * 加工服务说明
 */
public class ServiceTips implements Serializable {

    public String serviceTipsTitle = "";
    public String serviceContent = "";
}
