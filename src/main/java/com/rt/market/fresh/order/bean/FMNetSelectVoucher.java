/*
 * Voucher selection response: the voucher value, an error description and a string-to-string
 * hideVouchers map.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.Map;

public class FMNetSelectVoucher extends FMResponse<FMNetSelectVoucher> {
    public String voucher;
    public String errDesc;
    public Map<String,String> hideVouchers;
}
