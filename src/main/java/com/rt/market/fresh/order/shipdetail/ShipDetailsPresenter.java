/*
 * Rebuilds the ship-details item list: it clears the item manager, adds a title adapter and a
 * content adapter when the details are non-empty, and then notifies the screen to redraw.
 */
package com.rt.market.fresh.order.shipdetail;

import android.content.Context;

import com.rt.market.fresh.order.delivery.DeliveryContentAdapter;
import com.rt.market.fresh.order.delivery.DeliveryTitleAdapter;
import com.rt.market.fresh.order.bean.FNShipDetails;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

public class ShipDetailsPresenter extends BasePresenter {

    public ShipDetailsPresenter(Context mContext) {
        super(mContext);
    }

    public void showDetails(FNShipDetails details_) {
        // Clearing first means empty details leave the list empty instead of keeping earlier
        // items.
        itemManager.clear();

        if (!EmptyUtils.isEmpty(details_)) {
            itemManager.add(new DeliveryTitleAdapter(context, details_));
            itemManager.add(new DeliveryContentAdapter(context, details_));
        }
        //刷新界面
        notifyDataChanged();
    }
}
