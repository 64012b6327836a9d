/*
 * Register reply holding token and memGuid, both empty strings until the response fills them.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class RegisterBean extends FMResponse<RegisterBean> {
    /**
     * token
     */
    public String token = "";

    /**
     * memGuid
     */
    public String memGuid = "";
}
