/*
 * Serializable dining status with a display value and a notice, both empty by default. The
 * constants number the statuses 1 through 7, from awaiting payment to the second refunding state.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class DiningStatus implements Serializable {
    public static final int WAIT_PAY = 1;        // 待支付
    public static final int PREPARE_1 = 2;        // 准备中 1
    public static final int PREPARE_2 = 3;        // 准备中 2
    public static final int SUCCESS = 4;        // 成功
    public static final int CANCEL = 5;        // 取消
    public static final int REFUNDING_1 = 6;        // 退款中 1
    public static final int REFUNDING_2 = 7;        // 退款中 2

    public String value = "";
    /**
     * Plain int with no check against the constants; it defaults to 0, which matches none of them.
     */
    public int type;
    public String notice = "";

}
