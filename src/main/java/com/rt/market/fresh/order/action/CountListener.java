/*
 * Callbacks that hand an implementer a string, an int count or an int position.
 */
package com.rt.market.fresh.order.action;

public interface CountListener {
    void onText(String value);

    void onCount(int value);

    void onIndex(int position);
}
