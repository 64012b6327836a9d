package com.rt.fresh.payment.bean;

import java.io.Serializable;

/**
 * 支付接口返回的支付参数
 */
public class PaymentDataInfo implements Serializable {

    /**
     * 交给支付渠道的支付串：支付宝为签名后的订单串，银联为交易流水号 tn
     */
    public String pay_info;

    /**
     * 微信支付参数
     */
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
