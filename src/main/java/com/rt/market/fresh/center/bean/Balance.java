/*
 * Serializable record of one balance entry: a type, a date, order and form numbers and a
 * BigDecimal amount, plus shared constants.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class Balance implements Serializable {

    private static final long serialVersionUID = -404817469221855198L;

    /**
     * Nine int constants whose values are simply 1 through 9 in declaration order.
     */
    public static final int OPERATE_ONE = 1;
    public static final int OPERATE_TWO = 2;
    public static final int OPERATE_THREE = 3;
    public static final int OPERATE_FOUR = 4;
    public static final int OPERATE_FIVE = 5;
    public static final int OPERATE_SIX = 6;
    public static final int OPERATE_SEVEN = 7;
    public static final int OPERATE_EIGHT = 8;
    public static final int OPERATE_NINE = 9;

    /**
     * String constants "1" and "0", kept as strings rather than ints, so they compare with equals,
     * not ==.
     */
    public static final String PLATFORM_FM = "1";
    public static final String PLATFORM_FN = "0";

    public int bdType;
    public String insDt = "";
    public String bdOrderType = "";
    public String bdFormNo = "";
    public String bdRefundNo;
    public BigDecimal bdPoint;
}
