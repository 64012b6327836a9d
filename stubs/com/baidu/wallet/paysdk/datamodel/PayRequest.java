/*
 * 替身：百度钱包 SDK 的支付请求 PayRequest，只有用到的：所选营销方案，可清掉。
 */
package com.baidu.wallet.paysdk.datamodel;

public class PayRequest {
    public String mktSolution;

    public void clearMktSolution() {
        mktSolution = null;
    }
}
