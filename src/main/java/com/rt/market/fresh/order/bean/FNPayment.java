/*
 * Describes the payment method used for an order: its name, description, logo and numeric
 * pay_code. PayCode maps that number to a named method.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNPayment implements Serializable {

	
	public String name;
	public String desc;
	public int pay_code;
	public String logo;

	public enum PayCode {
		
		/**
		 * The constants are not in numeric order; from does not depend on their order.
		 */
		UNKNOWN(0),
		PAY_HUODAOFUKUAN (6),
		PAY_ALIPAY (11),
		PAY_ALIPAY_INTERNATIONAL (28),
		PAY_CASHCARD (14),
		PAY_GOUWUJIN (19),
		PAY_YOUHUIQUAN (20),
		PAY_UNIONPAY (23),
		PAY_RT_WEIXINPAY (27),
		PAY_WEIXINPAY (200),
		PAY_WEIXINPAY_INTERNATIONAL (32),
		PAY_BESTPAY (33),
		PAY_BAIDUWALLETPAY (34),
		PAY_ABC_PAY (35),
		PAY_CCB_PAY (36),
		PAY_ALI_HUA_BEI (37);

	    private final int value;

	    PayCode(int value) {
	        this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }

	    /**
	     * Returns the first constant whose value matches. Any unlisted code, such as 12, yields
	     * UNKNOWN, and so does 0.
	     */
	    public static PayCode from(int value) {
	        for (PayCode q : values()) {
	            if (q.getValue() == value) {
	                return q;
	            }
	        }
	        return UNKNOWN;
	    }
	}
}
