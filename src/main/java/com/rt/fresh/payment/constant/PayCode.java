package com.rt.fresh.payment.constant;

/**
 * 支付方式编码，与服务端下发的 pay_code 一致
 */
public enum PayCode {

    UNKNOWN(0),
    PAY_CODE_ALI(11),
    PAY_CODE_CASHCARD(14),
    PAY_CODE_UNION(23),
    PAY_CODE_WECHAT(27);

    private final int code;

    PayCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    public static PayCode from(int code) {
        for (PayCode payCode : values()) {
            if (payCode.code == code) {
                return payCode;
            }
        }
        return UNKNOWN;
    }
}
