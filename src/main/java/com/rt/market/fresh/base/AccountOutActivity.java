package com.rt.market.fresh.base;

import lib.core.util.ToastUtil;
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
        ToastUtil.showShort(msg);
    }
}
