/*
 * 替身：百度钱包 SDK 的数据模型 GetPayTypeInfoResponse（扫码付的付款方式），只有用到的字段。
 */
package com.baidu.wallet.scancode.datamodel;

import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;

public class GetPayTypeInfoResponse {
    public O2OPayStyleInfo pay;
    public String pay_code;
    public String more_card;
}
