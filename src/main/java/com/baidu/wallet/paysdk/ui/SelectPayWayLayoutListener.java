/*
 * Layout listener for the pay-way selection screen that switches between a scroll shadow and a
 * bottom divider. On every global layout pass, it compares the measured height of the scroll
 * view's root child with the height of the scroll view itself.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.wallet.core.utils.ResUtils;

class SelectPayWayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SelectPayWayActivity activity;
    
    SelectPayWayLayoutListener(SelectPayWayActivity selectPayWayActivity) {
        this.activity = selectPayWayActivity;
    }

    // the shadow replaces the bottom divider only when the content overflows the scroll view
    @Override
    public void onGlobalLayout() {
        // Both views must be present in the current layout, because the lookups are not
        // null-checked.
        View scrollView = this.activity.findViewById(ResUtils.id(this.activity.getActivity(), "ebpay_selectpay_scrollview"));
        View scrollViewRootChild = this.activity.findViewById(ResUtils.id(this.activity.getActivity(), "ebpay_scrollview_root_child"));
        // Example: a child measuring 400 in a scroll view 600 high fits, so the shadow is hidden
        // and the divider shown. At 700 the content overflows and the reverse applies. Equal
        // heights count as fitting.
        if(scrollViewRootChild.getMeasuredHeight() <= scrollView.getMeasuredHeight()) {
            this.activity.scrollShadowView.setVisibility(8);
            this.activity.findViewById(ResUtils.id(this.activity.getActivity(), "bottom_divide")).setVisibility(View.VISIBLE);
        } else {
            this.activity.scrollShadowView.setVisibility(View.VISIBLE);
            this.activity.findViewById(ResUtils.id(this.activity.getActivity(), "bottom_divide")).setVisibility(View.GONE);
        }
    }
}
