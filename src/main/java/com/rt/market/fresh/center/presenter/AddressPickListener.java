package com.rt.market.fresh.center.presenter;

import com.rt.market.fresh.center.bean.address.AddressItem;

/**
 * 地址选择结果
 */
public interface AddressPickListener {

    void onAddressPicked(AddressItem province, AddressItem city, AddressItem district);

    void onCancel();
}
