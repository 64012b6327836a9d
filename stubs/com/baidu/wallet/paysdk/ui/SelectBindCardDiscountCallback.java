/*
 * 替身：百度钱包 SDK 选卡页里的优惠回调（原为匿名类）：选了优惠后刷新卡列表。
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PayController;

class SelectBindCardDiscountCallback implements PayController.DiscountCallback {
    final SelectBindCardDiscountClickListener listener;

    SelectBindCardDiscountCallback(SelectBindCardDiscountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDiscountChanged() {
        listener.activity.cardAdapter.notifyDataSetChanged();
    }
}
