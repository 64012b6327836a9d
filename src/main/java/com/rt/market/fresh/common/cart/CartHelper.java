/*
 * Decides how an item should be added to the cart and sends the add request. getCartType sorts the
 * item beans used by search, home, detail, frequent-buy and recommendation lists into normal, pop,
 * big-data pop or limited. addToCart turns any of those beans, and also FoodInfo, into a single
 * Product through toProduct. It wraps that Product in the insert parameters and posts it to the
 * cart insert endpoint with the caller's listener. A null product leaves item_list empty, and an
 * object of any other type becomes a Product carrying only the campaign number.
 */
package com.rt.market.fresh.common.cart;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.rt.market.fresh.account.bean.FrequentBuyItem;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.BigDataItem;
import com.rt.market.fresh.common.bean.Product;
import com.rt.market.fresh.detail.bean.FoodInfo;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.search.bean.Merchandise;

import java.util.ArrayList;
import java.util.List;

import lib.core.callback2.Call;
import lib.core.callback2.api.ResponseListener;
import lib.core.util.EmptyUtils;

/**
 * 购物车辅助功能
 */

public class CartHelper {
    /**
     * Return values of getCartType, which callers compare against to choose how the add should
     * proceed.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_POP = 1;
    public static final int TYPE_BIG_DATA_POP = 2;
    public static final int TYPE_LIMITED = 3;

    /**
     * 获得货品加购类型
     */
    public static int getCartType(Object item) {
        // Within each bean kind the limited check runs first and only for logged-out users, so a
        // logged-in user with a limited pop item gets TYPE_POP.
        if (item instanceof Merchandise) {
            Merchandise goods = (Merchandise) item;
            if (goods.is_limited == 1 && !UserSession.getInstance().isLoggedIn()) {
                return TYPE_LIMITED;
            } else if (goods.is_pop == 1) {
                return TYPE_POP;
            }
        } else if (item instanceof HomeGoods) {
            HomeGoods homeGoods = (HomeGoods) item;
            if (null != homeGoods.goodsToShopCart && TextUtils.equals("1", homeGoods.goodsToShopCart.isLimit) && !UserSession.getInstance().isLoggedIn()) {
                return TYPE_LIMITED;
            }
        } else if (item instanceof com.rt.market.fresh.detail.bean.Merchandise) {
            // Detail beans count as pop when they offer a processing service, not through an
            // is_pop flag.
            com.rt.market.fresh.detail.bean.Merchandise detail = (com.rt.market.fresh.detail.bean.Merchandise) item;
            if (detail.isLimit() && !UserSession.getInstance().isLoggedIn()) {
                return TYPE_LIMITED;
            } else if (detail.hasProcessService()) {
                return TYPE_POP;
            }
        } else if (item instanceof FrequentBuyItem) {
            FrequentBuyItem goods = (FrequentBuyItem) item;
            if (goods.is_pop == 1) {
                return TYPE_POP;
            }
        } else if (item instanceof BigDataItem) {
            // Recommendation items report TYPE_BIG_DATA_POP rather than TYPE_POP, so callers can
            // treat them separately.
            BigDataItem data = (BigDataItem) item;
            if (data.is_limited == 1 && !UserSession.getInstance().isLoggedIn()) {
                return TYPE_LIMITED;
            } else if (data.is_pop == 1) {
                return TYPE_BIG_DATA_POP;
            }
        }
        // FoodInfo, null and any unrecognised type, as well as beans matching none of the checks
        // above, end here.
        return TYPE_NORMAL;
    }

    /**
     * 加入购物车
     */
    public static void addToCart(Object product, String campaignSeq, ResponseListener listener, Object observer) {
        // The observer is attached to the call, when one is returned, as its cached value.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cartinsert);
        builder.setParams(buildCartParams(product, campaignSeq));
        builder.setCallback(listener);
        Call call = builder.build().execute();
        if (null != call) {
            call.setCachedValue(observer);
        }
    }
    /**
     * 构建购物车参数
     */
    private static ArrayMap<String, Object> buildCartParams(Object product, String campaignSeq) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        List<Product> products = new ArrayList<>();
        // Action 1 is sent together with the current shop id and the item list.
        params.put("action", 1);
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        // The list goes into the map before the product is added; since it is the same list
        // object, the later add still shows up in item_list.
        params.put("item_list", products);

        Product cartProduct = toProduct(product, campaignSeq);
        if (null != cartProduct) {
            products.add(cartProduct);
        }

        return params;
    }

    /**
     * 转换为清洁的产品实体类
     */
    private static Product toProduct(Object obj, String campaignSeq) {
        // A null input yields no Product, so buildCartParams sends an empty item_list.
        if (null == obj) {
            return null;
        }
        Product product = new Product();
        // 设置活动编号
        if (!EmptyUtils.isEmpty(campaignSeq)) {
            product.campaign_seq = campaignSeq;
        }
        // 不同类型规则也不一
        if (obj instanceof Merchandise) {
            Merchandise goods = (Merchandise) obj;
            product.sku_id = goods.sm_seq;
            // kind is parsed before qty, so for kind "2" and needBuyQty "x" the Product keeps kind
            // 2 while qty stays at its default and the error is only printed.
            try {
                product.kind = Integer.valueOf(goods.kind);
                product.qty = Integer.valueOf(goods.needBuyQty);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!EmptyUtils.isEmpty(goods.campaign_seq)) {
                product.campaign_seq = goods.campaign_seq;
            }
        } else if (obj instanceof HomeGoods) {
            HomeGoods homeGoods = (HomeGoods) obj;
            product.sku_id = homeGoods.goodsID;
            // Without goodsToShopCart only sku_id and any campaignSeq are filled.
            if (null != homeGoods.goodsToShopCart) {
                try {
                    product.kind = Integer.valueOf(homeGoods.goodsToShopCart.kind);
                    product.qty = Integer.valueOf(homeGoods.goodsToShopCart.needBuyQty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!EmptyUtils.isEmpty(homeGoods.goodsToShopCart.activityId)) {
                    product.campaign_seq = homeGoods.goodsToShopCart.activityId;
                }
            }
        } else if (obj instanceof com.rt.market.fresh.detail.bean.Merchandise) {
            com.rt.market.fresh.detail.bean.Merchandise detail = (com.rt.market.fresh.detail.bean.Merchandise) obj;
            product.sku_id = detail.productDetail.goodsNo;
            product.qty = detail.buyQty;
            product.kind = detail.productDetail.kind;
            // A service id is sent only when the item offers processing and a type has been
            // selected.
            if (detail.hasProcessService() && !EmptyUtils.isEmpty(detail.getSelectedProcessType())) {
                product.service_id = detail.getSelectedProcessType();
            }
            //设置加戳id
            String campaignId = detail.getCampaignId();
            if (!EmptyUtils.isEmpty(campaignId)) {
                product.campaign_seq = campaignId;
            }
        } else if (obj instanceof FoodInfo) {
            // FoodInfo is converted here even though getCartType has no branch for it and reports
            // it as TYPE_NORMAL.
            FoodInfo food = (FoodInfo) obj;
            product.sku_id = food.productDetail.goodsNo;
            product.qty = food.buyQty;
            product.kind = food.productDetail.kind;
            if (food.hasProcessSelect()) {
                product.service_id = food.getSelectedFoodProcessNo();
            }
        } else if (obj instanceof FrequentBuyItem) {
            FrequentBuyItem goods = (FrequentBuyItem) obj;
            product.sku_id = goods.sm_seq;
            product.qty = goods.needBuyQty;
            product.kind = goods.kind;
        } else if (obj instanceof BigDataItem) {
            BigDataItem data = (BigDataItem) obj;
            product.sku_id = data.sm_seq;
            product.qty = data.needBuyQty;
            product.kind = data.kind;
            if (!EmptyUtils.isEmpty(data.campaign_seq)) {
                product.campaign_seq = data.campaign_seq;
            }
        }
        return product;
    }
}
