/*
 * A single no-argument callback that signals completion of an order action.
 */
package com.rt.market.fresh.order.action;

public interface OrderActionListener {
    void onComplete();
}
