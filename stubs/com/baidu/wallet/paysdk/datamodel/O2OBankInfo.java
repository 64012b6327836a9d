/*
 * 替身：百度钱包 SDK 的数据模型 O2OBankInfo（扫码付的一种付款方式），只有用到的字段。
 */
package com.baidu.wallet.paysdk.datamodel;

public class O2OBankInfo {
    public String enabled;
    public String selected;
    public String display_name;
    public String pay_type;
    public boolean isBankCard = true;
}
