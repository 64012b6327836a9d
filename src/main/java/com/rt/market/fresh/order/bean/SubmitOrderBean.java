/*
 * Holds the parameters sent when submitting an order. Each constant's string equals the name of
 * the field it matches.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

public class SubmitOrderBean {
    /**
     * Each key matches its field name exactly; for example, PAY_CODE is "pay_code" for field
     * pay_code. Keep the two in step when renaming.
     */
    public static final String IS_REMOVE_CHANGED = "is_remove_changed";
    public static final String STORE_ID = "store_id";
    public static final String ADDRID = "addrId";
	public static final String DELIVERY_TIME = "delivery_time";
	public static final String PAY_CODE = "pay_code";
	public static final String VOUCHERS = "vouchers";
	public static final String SHOPPING_CARD_USED = "shopping_card_used";
	public static final String ACCOUNT_BALANCE_USED = "account_balance_used";
	public static final String LAT = "lat";
	public static final String LNG = "lng";

	public static final String REVOKE_DEFAULT_VOUCHER = "revoke_default_voucher";
	
    public String is_remove_changed;

    public String store_id;
    public String addrId;
	/**
	 * Unlike the other fields it is a nested object, not a string, holding both day and time.
	 */
	public SubmitDeliveryTime delivery_time;
	public int pay_code;
	public ArrayList<String> vouchers;
	public String shopping_card_used;
	public String account_balance_used;

	public String lat;
	public String lng;

	public String revoke_default_voucher;
}
