/*
 * 替身：百度钱包 SDK 的数据模型 SignBank（签约渠道的银行）。
 */
package com.baidu.wallet.paysdk.datamodel;

public class SignBank {
    public String bank_code;
    public String bank_name;
}
