/*
 * Single-method callback that passes a username, key, refresh URL and source string to whoever
 * implements it.
 */
package com.rt.market.fresh.account;

public interface AccountCallback {
    void onResult(String username, String key, String refreshUrl, String source);
}
