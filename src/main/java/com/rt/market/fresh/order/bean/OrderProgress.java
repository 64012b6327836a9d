package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单临时-订单进度
 */
public class OrderProgress extends FMResponse<OrderProgress> implements Serializable {
    /**
     * 状态
     */
    public int status;
    /**
     * 取餐信息
     */
    public OrderFoodInfo getFoodInfo;
    /**
     * 档口详情
     */
    public ArrayList<OrderFoodStatus> foodStatusList;

    /**
     * 取餐二维码参数
     */
    public String storeCode = "";


}
