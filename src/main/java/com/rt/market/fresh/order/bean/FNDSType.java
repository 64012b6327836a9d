/*
 * Maps the integer codes 0 to 3 onto delivery type constants and back.
 */
package com.rt.market.fresh.order.bean;

public enum FNDSType {
    SHOPMART(0),CALMEBEX_1(1),CALMEBEX_2(2),TRANSFER(3);
    private final int value;
    FNDSType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear search over values(); an unmatched code, e.g. 7 or -1, falls back to SHOPMART, so the
     * result is never null.
     */
    public static FNDSType from(int value) {
        for (FNDSType state : FNDSType.values()) {
            if (state.getValue() == value) {
                return state ;
            }
        }
        return  SHOPMART;
    }

}
