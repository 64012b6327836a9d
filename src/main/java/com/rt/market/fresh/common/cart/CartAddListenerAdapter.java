/*
 * Implements every CartAddListener callback as a no-op, so callers override only the callbacks
 * they need.
 */
package com.rt.market.fresh.common.cart;

/**
 * CartAddFragment的默认适配器
 */

public class CartAddListenerAdapter implements CartAddFragment.CartAddListener {
    @Override
    public void onDone() {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onPopMessage(boolean handled) {
    }

    @Override
    public void onCount(int number) {

    }
}
