/*
 * Callback interface through which cart rows report user actions to the screen that hosts them.
 * Among the delegates shown, the camp row calls onCampClick, the gift row calls onGiftClick, the
 * freight row calls onPromotionClick, and both empty-state rows call onCheckout.
 */
package com.rt.market.fresh.shopcart.callback;

import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;

public interface CartActionListener {

    void onMerchandiseClick(ShopcartMerchandiseMain merchandise);

    void onPackageItemChanged(int which, PackageItem item);

    void onPackageClick(String packageShopId);

    void onGiftClick(ShopcartMerchandiseGift shopCartMerchandiseGift);

    void onShopAction(String btnLink, String logType);

    void onPackageSelected(int which);

    void onMerchandiseMoved(ShopcartMerchandiseMain merchandise);

    void onItemMoved(int position);

    void onMerchandiseDelete(ShopcartMerchandiseMain merchandise);

    void onItemRemoved(int position);

    /**
     * Receives the url stored on the freight entry, from either of that row's two click targets.
     */
    void onPromotionClick(String url);

    /**
     * Called by the buttons on both empty-state rows.
     */
    void onCheckout();

    void onMerchandiseSelected(ShopcartMerchandiseMain merchandise, boolean isChecked);

    void onAllSelectChanged(boolean select);

    void onRefresh();

    void onMerchandiseCountChanged(ShopcartMerchandiseMain merchandise,int count);

    /**
     * Receives the same CampDataInfo instance that the row was built with.
     */
    void onCampClick(CampDataInfo camp);
}
