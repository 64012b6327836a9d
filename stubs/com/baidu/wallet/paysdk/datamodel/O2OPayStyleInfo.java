/*
 * 替身：百度钱包 SDK 的数据模型 O2OPayStyleInfo（余额与快捷卡），只有用到的字段。
 */
package com.baidu.wallet.paysdk.datamodel;

public class O2OPayStyleInfo {
    public BalanceInfo balance;
    public O2OBankInfo[] easypay;

    public static class BalanceInfo {
        public String enabled;
        public String selected;
        public String display_name;
    }
}
