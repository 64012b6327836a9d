/*
 * 替身：百度钱包 SDK 的数据模型 CardData，只有用到的已绑卡 BondCard。
 */
package com.baidu.wallet.base.datamodel;

public class CardData {

    public static class BondCard {
        public String account_no;
        public String bank_name;

        public BondCard(String bankName, String accountNo) {
            this.bank_name = bankName;
            this.account_no = accountNo;
        }
    }
}
