/*
 * Response to a select-all request; on top of the shared response fields it adds only a popup
 * message.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class AllSelectResponse extends FMResponse<AllSelectResponse> {

    //提示信息
    public String pop_msg;

}
