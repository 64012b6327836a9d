/*
 * Dispatches clicks from the light-app browser's menu by item id: 32 shares the current page, 33
 * reloads it and 34 closes the activity, each after a statistics event. Any other id does nothing.
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.paysdk.datamodel.LightAppShareModel;
import com.baidu.wallet.paysdk.lightapp.LightAppWrapper;

class LightappMenuItemClickListener implements BdMenuItem.OnItemClickListener {
    final LightappBrowseActivity activity;

    LightappMenuItemClickListener(LightappBrowseActivity lightappBrowseActivity) {
        this.activity = lightappBrowseActivity;
    }

    @Override
    public void onClick(BdMenuItem bdMenuItem) {
        switch (bdMenuItem.getItemId()) {
            case 32:
                PayStatisticsUtil.onEvent(this.activity.getActivity(), "#callShare", "", "");
                // The page title fills both the first and second model fields, the URL the third,
                // and the last is null.
                LightAppWrapper.getInstance().callShare(this.activity.getActivity(), new LightAppShareModel(this.activity.mWebView.getTitle(), this.activity.mWebView.getTitle(), this.activity.mWebView.getUrl(), null));
                return;
            case 33:
                PayStatisticsUtil.onEvent(this.activity.getActivity(), "Light_App_Refrash", "", "");
                this.activity.mWebView.reload();
                // mPendingRefresh is cleared right after starting the reload, marking the waiting
                // refresh as handled by this one.
                this.activity.mPendingRefresh = false;
                return;
            case 34:
                PayStatisticsUtil.onEvent(this.activity.getActivity(), "Light_App_Close", "", "");
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
