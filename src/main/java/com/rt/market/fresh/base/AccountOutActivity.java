/*
 * Activity that, after the base load, subscribes to an event tagged ACCOUNT_OUT_TAG and finishes
 * itself when that event starts loading; showToast passes its message to the session logout rather
 * than displaying it.
 */
package com.rt.market.fresh.base;

import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.CommonBean;

/**
 * 账户出口页面
 */
public class AccountOutActivity extends BaseSearchActivity {

    @Override
    protected void loadData() {
        super.loadData();
        subscribeEvent(new CommonBean("ACCOUNT_OUT_TAG") {
            @Override
            public void onLoadStart() {
                super.onLoadStart();
                finish();
            }
        });
    }

    protected void showToast(String msg) {
        UserSession.getInstance().logout(msg);
    }
}
