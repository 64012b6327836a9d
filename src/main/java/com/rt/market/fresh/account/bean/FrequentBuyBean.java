/*
 * Holds the frequently bought goods reply, split into a buyable list, an unbuyable list and a tip;
 * isEmpty is true only when EmptyUtils finds both lists empty.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

/**
 * Description : 常购
 * PackageName : com.rt.market.fresh.account.bean
 */
public class FrequentBuyBean extends FMResponse<FrequentBuyBean> {
    public ArrayList<FrequentBuyItem> goodsList; // 可购列表
    public ArrayList<FrequentBuyItem> invalidGoodsList; // 不可购列表
    public String invalidGoodsTip; // 不可购列表提示

    public boolean isEmpty() {
        return EmptyUtils.isEmpty(goodsList) && EmptyUtils.isEmpty(invalidGoodsList);
    }
}
