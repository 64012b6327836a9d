/*
 * 替身：百度钱包 SDK 的绑卡请求 BindFastRequest，只有用到的：所选支行。
 */
package com.baidu.wallet.paysdk.datamodel;

public class BindFastRequest {
    private String subBankCode;

    public void setSubBankCode(String subBankCode) {
        this.subBankCode = subBankCode;
    }

    public String getSubBankCode() {
        return subBankCode;
    }
}
