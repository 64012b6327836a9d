/*
 * Callbacks that receive an Order on success or on cancel, a toggle state, three separate string
 * contents and a plain completion signal.
 */
package com.rt.market.fresh.order.action;

import com.rt.market.fresh.order.bean.Order;

public interface OrderCancelListener {
    void onSuccess(Order data);

    void onToggle(boolean checked);

    void onNotice(String content);

    void onMobile(String content);

    void onAddress(String content);

    void onComplete();

    void onCancel(Order data);
}
