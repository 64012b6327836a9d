/*
 * Callback interface with two hooks, one for when something is shown and one for when it is
 * dismissed.
 */
package com.rt.market.fresh.center.callback;

/**
 * 动作回调
 */
public interface ActionCallback {

    void onShow();

    void onDismiss();
}
