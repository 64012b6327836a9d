/*
 * Turns app events into method calls on observers. Each public on-method hands a tag and a
 * BeanCallback to the shared ObserverManager. The callback casts each delivered ResponseBean to
 * CommonBean, calls one method on it, and skips any other type. The single AppCache instance keeps
 * no state of its own, since every registration lives in ObserverManager. Three methods share
 * THIRD_LOGIN_RESULT_TAG, so observers on that tag get updateUser, refresh or onError depending on
 * which method fires.
 */
package com.rt.market.fresh.application;

import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.order.bean.OrderList;

import lib.core.bean.ResponseBean;
import lib.core.callback.BeanCallback;
import lib.core.manager.ObserverManager;

/**
 * Dispatches app-wide events to the observers registered under each tag.
 */

public class AppCache {
    /**
     * These strings are the keys the notify methods pass to ObserverManager, so an observer must
     * register under the exact same string to receive that event.
     */
    public static final String ACCOUNT_OUT_TAG = "ACCOUNT_OUT_TAG";
    public static final String PAYMENT_FINISH_TAG = "PAYMENT_FINISH_TAG";
    public static final String ORDER_CANCEL_TAG = "ORDER_CANCEL_TAG";
    public static final String THIRD_LOGIN_RESULT_TAG = "THIRD_LOGIN_RESULT_TAG";
    public static final String LOGIN_SUCCESS_TAG = "LOGIN_SUCCESS_TAG";
    /**
     * The string value, not the constant's name, is the key matched by onCouponListFinish, so
     * registrations must use this value.
     */
    public static final String COUPON_LIST_FINISH_TAG = "coupon_list_finsh";

    private AppCache() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance() first touches this class, and JVM class
     * initialization creates it once for all threads.
     */
    private static class InstanceHolder {
        private static final AppCache INSTANCE = new AppCache();
    }

    public static AppCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Calls clear() on the shared ObserverManager instead of removing only the tags declared here.
     */
    public void release() {
        ObserverManager.getInstance().clear();
    }

    // Returns the observer as a CommonBean, or null when it is of another type
    private CommonBean castListener(ResponseBean response) {
        CommonBean listener = null;
        // instanceof is false for null, so a null response also yields null and is skipped by
        // every caller.
        if (response instanceof CommonBean) {
            listener = (CommonBean) response;
        }
        return listener;
    }

    public void onAccountOut() {
        ObserverManager.getInstance().notifyObservers(ACCOUNT_OUT_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    // Observers of ACCOUNT_OUT_TAG receive onLoadStart(); go by this call rather
                    // than the event name.
                    listener.onLoadStart();
                }
            }
        });
    }

    public void onPaymentFinish() {
        ObserverManager.getInstance().notifyObservers(PAYMENT_FINISH_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    listener.onLoadFinish();
                }
            }
        });
    }

    /**
     * The parameters are final so the anonymous callback can capture them, and every observer
     * receives the same references.
     */
    public void onOrderCancel(final String orderId, final OrderList orderList) {
        ObserverManager.getInstance().notifyObservers(ORDER_CANCEL_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    listener.updateOrder(orderId, orderList);
                }
            }
        });
    }

    /**
     * resultCode and userInfo are forwarded unchanged to each observer's updateUser.
     */
    public void onThirdLoginResult(final int resultCode, final UserInfoBean userInfo) {
        ObserverManager.getInstance().notifyObservers(THIRD_LOGIN_RESULT_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    listener.updateUser(resultCode, userInfo);
                }
            }
        });
    }

    public void onThirdLoginEvent() {
        // This uses the same tag as onThirdLoginResult, so the same observers get refresh() with
        // no arguments instead of updateUser.
        ObserverManager.getInstance().notifyObservers(THIRD_LOGIN_RESULT_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }

    public void onThirdLoginAlternate() {
        // This also uses THIRD_LOGIN_RESULT_TAG, and its observers get onError() with no result
        // code or user.
        ObserverManager.getInstance().notifyObservers(THIRD_LOGIN_RESULT_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public void onLoginSuccess(final String loginInfo) {
        ObserverManager.getInstance().notifyObservers(LOGIN_SUCCESS_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    // loginInfo is passed as is to showMessage on each observer, with no null or
                    // empty check here.
                    listener.showMessage(loginInfo);
                }
            }
        });
    }

    public void onCouponListFinish() {
        ObserverManager.getInstance().notifyObservers(COUPON_LIST_FINISH_TAG, new BeanCallback() {
            @Override
            public void accept(ResponseBean response) {
                CommonBean listener = castListener(response);
                if (listener != null) {
                    // Each observer under the coupon tag receives onBack() when the coupon list
                    // finishes.
                    listener.onBack();
                }
            }
        });
    }
}
