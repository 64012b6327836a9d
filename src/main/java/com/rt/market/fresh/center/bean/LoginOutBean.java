/*
 * Response holder with a single token string that defaults to empty.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class LoginOutBean extends FMResponse<LoginOutBean> {
    public String token = "";
}
