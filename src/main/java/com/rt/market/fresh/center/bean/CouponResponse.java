/*
 * Response holder that keeps SingleCoupon entries in four separate lists, with counts and
 * description texts held as strings. hasNextpage defaults to false until assigned.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class CouponResponse extends FMResponse<CouponResponse> {
    public String usableCount;
    public String usedCount;
    public String expiredCount;
    public String noCouponDesc;
    public String invalidCouponDesc;
    public String locDisableDesc;
    public boolean hasNextpage;
    public ArrayList<SingleCoupon> locAbleList;
    public ArrayList<SingleCoupon> locDisableList;
    public ArrayList<SingleCoupon> usedList;
    public ArrayList<SingleCoupon> expiredList;
}
