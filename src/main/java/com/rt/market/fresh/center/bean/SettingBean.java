/*
 * Response holder with three String fields for phone and password settings, each defaulting to an
 * empty string.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class SettingBean extends FMResponse<SettingBean> {
    public String bindPhone = "";
    public String isSetLoginPassword = "";
    public String isSetPayPassword = "";
}
