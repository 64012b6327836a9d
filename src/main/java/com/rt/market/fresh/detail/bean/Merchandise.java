/*
 * Holds a product-detail response with its promotions, the chosen buy quantity and the selected
 * processing option, and derives purchase limits from them. init raises needBuyQty and minQuantity
 * to at least 1 and starts buyQty at the minimum; getMaxBuyCount divides by needBuyQty, so it
 * relies on that. getMaxBuyCount also records in maxLimitToastType which limit applied, and
 * getMaxLimitToastType runs it when no type is recorded yet.
 */
package com.rt.market.fresh.detail.bean;

import android.text.TextUtils;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

import lib.core.util.ObjectUtils;

/**
 * 商品详情
 *
 */
public class Merchandise extends FMResponse<Merchandise> implements Serializable {

    public int buyQty = 1;//默认1

    public ProductDetail productDetail;
    public ArrayList<PromotionItem> campList;

    /**
     * -1 means no limit type recorded yet; getMaxLimitToastType recomputes while the value is
     * below 1.
     */
    private int maxLimitToastType = -1;//1或2
    private String campaignId = "";

    public void init() {
        if (productDetail.needBuyQty <= 0)
            productDetail.needBuyQty = 1;

        if (productDetail.minQuantity <= 0)
            productDetail.minQuantity = 1;
        buyQty = productDetail.minQuantity;
    }


    public String getCampaignId() {
        // Scans only while nothing is cached, and the loop keeps overwriting, so the last
        // promotion with a non-empty campId wins; once set, later campList changes are ignored.
        if (ObjectUtils.isEmpty(campaignId) && !ObjectUtils.isEmpty(campList)) {
            for (PromotionItem promotionItem : campList) {
                if (!ObjectUtils.isEmpty(promotionItem.campId)) {
                    campaignId = promotionItem.campId;
                }
            }
        }
        return campaignId;
    }

    /**
     * 选中加工方式，加工码为空时都不选
     */
    public void initSelectProcessType(String processType) {
        if (hasProcessService()) {
            for (ProcessSelect processSelect : productDetail.dealManner) {
                // Every option's flag is rewritten, so a processType matching none, such as an
                // empty one, leaves all unselected.
                processSelect.selected = TextUtils.equals(processSelect.processType, processType);
            }
        }
    }

    /**
     * 是否有加工方式
     */
    public boolean hasProcessService() {
        return productDetail != null && !ObjectUtils.isEmpty(productDetail.dealManner);
    }

    /**
     * 获取加工码
     */
    public String getSelectedProcessType() {
        if (!ObjectUtils.isEmpty(productDetail.dealManner)) {
            // Returns the first selected option's code, or "" when none is selected.
            for (ProcessSelect processSelect : productDetail.dealManner) {
                if (processSelect.selected)
                    return processSelect.processType;
            }
        }

        return "";
    }

    public boolean isLimit() {
        return productDetail.limitQty > 0;
    }

    /**
     * 最大购买量
     */
    public int getMaxBuyCount() {

        int maxCount = 99;
        if (productDetail == null) {
            maxLimitToastType = 1;
            return 1;
        } else {
            //剩余可购买的数量 = 销售库存 - 起购数量
            int count = productDetail.it_saleqty - productDetail.minQuantity;
            // When stock does not exceed the minimum, the minimum itself is allowed and
            // maxLimitToastType is left unchanged.
            if (count <= 0) {
                maxCount = productDetail.minQuantity;
            } else {
                //对orderLimitNum判断: 一方面是解决 起购数量=限购数量的边缘case;另一方面是规则本身的限制
                maxCount = count / productDetail.needBuyQty * productDetail.needBuyQty + productDetail.minQuantity;
                // The per-order limit applies only when positive and below the stock-based count,
                // and selects toast type 2.
                if (productDetail.orderLimitNum > 0) {
                    if (productDetail.orderLimitNum < maxCount) {
                        //用限购的提示文案
                        maxLimitToastType = 2;
                        maxCount = productDetail.orderLimitNum;
                        return maxCount;
                    }
                }

                maxLimitToastType = 1;
                if (productDetail.specType == FoodDetail.FOOD_SPEC_WEIGHT) {
                    if (maxCount > 99) {
                        maxCount = 99;
                        return maxCount;
                    }
                } else if (productDetail.specType == 2) {
                    if (maxCount > 99) {
                        maxCount = 99;
                        return maxCount;
                    }
                } else {
                    // Caps at the minimum plus 98 steps, e.g. min 2, step 3 gives 296.
                    if (maxCount > (productDetail.minQuantity + productDetail.needBuyQty * 98)) {
                        maxCount = productDetail.minQuantity + productDetail.needBuyQty * 98;
                        return maxCount;
                    }
                }
            }
        }
        return maxCount;
    }

    public int getMaxLimitToastType() {
        if (maxLimitToastType < 1) {
            getMaxBuyCount();
        }
        return maxLimitToastType;
    }
}
