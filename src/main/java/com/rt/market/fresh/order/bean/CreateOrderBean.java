/*
 * Carries the values used to create an order: delivery time, balance and shopping card amounts
 * used, voucher ids, pay code and password, store id and address id, next to string key constants.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateOrderBean implements Serializable {

    public SubmitDeliveryTime delivery_time;
    public String account_balance_used;
    public String shopping_card_used;
    public ArrayList<String> vouchers;
    public int pay_code;
    public String pay_pwd;
    public String store_id;
    public String addrId;

    /**
     * Each key's text matches its field name where a field exists; PHONE_MODEL and SALE_PROMOTION
     * have no matching field in this class.
     */
    public static final String STORE_ID = "store_id";

    public static final String ADDRID = "addrId";

    public static final String PAY_CODE = "pay_code";

    public static final String PAY_PWD = "pay_pwd";

    public static final String ACCOUNT_BALANCE_USED = "account_balance_used";

    public static final String SHOPPING_CARD_USED = "shopping_card_used";

    public static final String DELIVERY_TIME = "delivery_time";

    public static final String VOUCHERS = "vouchers";

    public static final String PHONE_MODEL = "phone_model";

    public static final String SALE_PROMOTION = "isSalesPromotion";
}
