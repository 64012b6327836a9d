/*
 * Callbacks that carry a status with its time, an error code, or a finish time.
 */
package com.rt.market.fresh.order.action;

public interface StatusListener {
    void onUpdate(String status, String time);

    void onError(String code);

    void onFinish(String time);
}
