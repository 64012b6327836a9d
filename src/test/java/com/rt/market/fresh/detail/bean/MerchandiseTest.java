package com.rt.market.fresh.detail.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MerchandiseTest {

    private static Merchandise goods(int stock, int min, int step, int orderLimit) {
        Merchandise merchandise = new Merchandise();
        merchandise.productDetail = new ProductDetail();
        merchandise.productDetail.it_saleqty = stock;
        merchandise.productDetail.minQuantity = min;
        merchandise.productDetail.needBuyQty = step;
        merchandise.productDetail.orderLimitNum = orderLimit;
        merchandise.init();
        return merchandise;
    }

    /** 可买上限：按步长对齐库存，限购更小时取限购并用限购的提示 */
    @Test
    public void maxBuyCountFollowsStockStepAndLimit() {
        Merchandise byStock = goods(10, 2, 3, 0);
        assertEquals(8, byStock.getMaxBuyCount());
        assertEquals(1, byStock.getMaxLimitToastType());
        Merchandise byLimit = goods(10, 1, 1, 2);
        assertEquals(2, byLimit.getMaxBuyCount());
        assertEquals(2, byLimit.getMaxLimitToastType());
    }

    /** 库存不足起购量时只能买起购量；普通商品最多 起购量+98 个步长 */
    @Test
    public void maxBuyCountAtTheEdges() {
        assertEquals(5, goods(3, 5, 1, 0).getMaxBuyCount());
        assertEquals(1 + 2 * 98, goods(1000, 1, 2, 0).getMaxBuyCount());
    }
}
