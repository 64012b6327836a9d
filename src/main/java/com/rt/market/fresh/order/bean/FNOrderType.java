/*
 * Maps the numeric order-list tab codes to named filters.
 */
package com.rt.market.fresh.order.bean;

public enum FNOrderType {
	
	/**
	 * There is no constant with value 5.
	 */
	ALL(0), 
	WAIT_FOR_PAY(1),
	WAIT_FOR_SEND(2), 
	WAIT_FOR_TAKE(3),  
	COMPLETED(4),
	RETURNED(6),
	WAIT_FOR_WAIT_PAY_MONEY(7);
	
    private final int value;
    
    FNOrderType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
    /**
     * Scans the constants linearly and returns the first match. Any unknown code, such as 5, falls
     * back to ALL instead of null.
     */
    public static FNOrderType from(int value) {
        for (FNOrderType q : values()) {
            if (q.getValue() == value) {
                return q;
            }
        }
        return ALL;
    }
}
