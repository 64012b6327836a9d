/*
 * Callbacks for a payment selection, a pay-code change with its index and checked flag, and
 * completion.
 */
package com.rt.market.fresh.order.action;

public interface PaymentListener {
    void onSelect(int weixinEnable, String aliNote, String weiNote);

    void onChange(String payCode, int index, int checked);

    void onComplete();

}
