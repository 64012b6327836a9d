/*
 * Response bean that carries a single category type string, initialized to "0".
 */
package com.rt.market.fresh.welcome.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * API配置bean
 */
public class APIConfigBean extends FMResponse<APIConfigBean> {
    public String categoryType = "0";
}
