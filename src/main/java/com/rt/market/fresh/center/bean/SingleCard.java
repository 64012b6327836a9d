/*
 * Serializable holder for one card: balances, dates, status, id, total and description, all kept
 * as strings. It declares no serialVersionUID, so Java computes the default identifier from the
 * class shape.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;

public class SingleCard implements Serializable {
    /**
     * 可用余额
     */
    public String remain;
    /**
     * 不可用余额
     */
    public String inactive;
    /**
     * 生效日期
     */
    public String effectDt;
    /**
     * 失效日期
     */
    public String deadline;
    /**
     * bind状态
     */
    public String status;
    /**
     * 卡号
     */
    public String cardId;
    /**
     * 汇总
     */
    public String totalAmount;
    /**
     * 描述
     */
    public String desc;

    /**积分卡类型**/
    public String voucherType;
}
