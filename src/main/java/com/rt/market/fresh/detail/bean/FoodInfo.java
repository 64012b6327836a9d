/*
 * Wraps a FoodDetail with the buyer's chosen quantity and process option, and derives the purchase
 * limits. initFood should run first: it normalizes needBuyQty and minQuantity, starts buyQty at
 * minQuantity and selects the first option. getFoodMaxBuyCount computes the quantity ceiling and
 * records in maxLimitToastType which limit produced it, and getFoodMaxLimitToastType reports that.
 */
package com.rt.market.fresh.detail.bean;

import android.text.TextUtils;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

import lib.core.util.ObjectUtils;

/**
 * 数据模型
 */
public class FoodInfo extends FMResponse<FoodInfo> implements Serializable {
    public int buyQty = 1;//购买数量

    public FoodDetail productDetail;
    public ArrayList<PromotionItem> campList;

    /**
     * Set only by getFoodMaxBuyCount: 2 when orderLimitNum is the cap, 1 otherwise; stays -1 until
     * a computation reaches one of those branches.
     */
    private int maxLimitToastType = -1;//1或2

    public void initFood() {
        if (productDetail.needBuyQty <= 0)
            productDetail.needBuyQty = 1;

        if (productDetail.minQuantity <= 0)
            productDetail.minQuantity = productDetail.needBuyQty;
        buyQty = productDetail.minQuantity;

        initSelectFoodProcess("");
    }

    /**
     * An empty number selects the first option; otherwise each option whose processNo matches is
     * selected and the rest are cleared, so an unknown number leaves none selected.
     */
    public void initSelectFoodProcess(String selectProcessNo) {
        if (hasProcessSelect()) {
            for (int i = 0; i < productDetail.dealManner.size(); i++) {
                FoodProcess process = productDetail.dealManner.get(i);
                if (TextUtils.isEmpty(selectProcessNo))
                    process.selected = (i == 0);
                else
                    process.selected = TextUtils.equals(process.processNo, selectProcessNo);
            }
        }
    }

    public String getSelectedFoodProcessNo() {
        if (!ObjectUtils.isEmpty(productDetail.dealManner)) {
            for (FoodProcess process : productDetail.dealManner) {
                if (process.selected)
                    return process.processNo;
            }
        }

        return "";
    }

    public FoodProcess getSelectedFoodProcess() {
        if (!ObjectUtils.isEmpty(productDetail.dealManner)) {
            for (FoodProcess process : productDetail.dealManner) {
                if (process.selected)
                    return process;
            }
        }

        return null;
    }


    /**
     * 最大购买量
     */
    public int getFoodMaxBuyCount() {

        int maxCount = 50;
        if (productDetail == null) {
            maxLimitToastType = 1;
            return 1;
        } else {
            // Example: saleqty 20, minQuantity 2 and needBuyQty 3 give count 18 and a max of 18 /
            // 3 * 3 + 2 = 20, the largest reachable step; an orderLimitNum of 10 would then cap it
            // at 10 with type 2.
            int count = productDetail.saleqty - productDetail.minQuantity;
            if (count <= 0) {
                // When stock does not exceed the minimum, the max equals minQuantity and the toast
                // type is left unchanged.
                maxCount = productDetail.minQuantity;
            } else {
                //对orderLimitNum判断: 一方面是解决 起购数量=限购数量的边缘case;另一方面是规则本身的限制
                maxCount = count / productDetail.needBuyQty * productDetail.needBuyQty + productDetail.minQuantity;
                if (productDetail.orderLimitNum > 0) {
                    if (productDetail.orderLimitNum < maxCount) {
                        //用限购的提示文案
                        maxLimitToastType = 2;
                        maxCount = productDetail.orderLimitNum;
                        return maxCount;
                    }
                }

                maxLimitToastType = 1;
                // Standard products are capped at 50; weighed ones at minQuantity plus 49 steps,
                // e.g. 2 + 3 * 49 = 149.
                if (productDetail.specType == FoodDetail.FOOD_SPEC_STANDARD) {
                    if (maxCount > 50) {
                        maxCount = 50;
                        return maxCount;
                    }
                } else {
                    if (maxCount > (productDetail.minQuantity + productDetail.needBuyQty * 49)) {
                        maxCount = productDetail.minQuantity + productDetail.needBuyQty * 49;
                        return maxCount;
                    }
                }
            }
        }

        return maxCount;
    }

    public int getFoodMaxLimitToastType() {
        // Computes the limits on demand if no type has been recorded yet.
        if (maxLimitToastType < 1) {
            getFoodMaxBuyCount();
        }

        return maxLimitToastType;
    }

    public boolean hasProcessSelect() {
        return productDetail != null && !ObjectUtils.isEmpty(productDetail.dealManner);
    }

    public boolean isLimit() {
        return productDetail.limitQty > 0;
    }
}
