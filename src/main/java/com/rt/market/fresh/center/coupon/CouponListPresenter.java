/*
 * Builds the row list for one coupon tab from a CouponResponse, where type picks the tab: 0 shows
 * usable coupons followed by unusable ones, 1 used coupons and 2 expired coupons. setCouponData
 * keeps the first response it gets, and on later calls appends only the list that belongs to this
 * tab, so successive pages merge into one growing response. After each call it clears itemManager
 * and rebuilds every row through the matching build method. It then adds a LoadMoreAdapter when
 * the listener reports isCancelled, and calls notifyDataChanged. Each coupon becomes one row
 * adapter chosen from its offlineType, voucherType and scopeType, with split rows placed around
 * it.
 */
package com.rt.market.fresh.center.coupon;

import android.content.Context;

import com.rt.market.fresh.center.bean.CouponResponse;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.callback.CheckCallback;
import com.rt.market.fresh.center.coupon.adapter.CouponAdapter;
import com.rt.market.fresh.center.coupon.adapter.LoadMoreAdapter;
import com.rt.market.fresh.center.coupon.adapter.NormalCouponAdapter;
import com.rt.market.fresh.center.coupon.adapter.SplitCouponAdapter;
import com.rt.market.fresh.center.coupon.adapter.UsableCouponAdapter;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

public class CouponListPresenter extends BasePresenter{

    /**
     * Tab selector: 0 usable/unusable, 1 used, 2 expired; any other value builds no coupon rows.
     */
    private int type;
    private Context context;
    /**
     * Merged response: the first call's object is kept, and later pages append into its lists.
     */
    private CouponResponse couponResponse;
    private CheckCallback listener;

    public CouponListPresenter(Context context, int type, CheckCallback listener){
        super(context);
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    /**
     * A null argument on the first call stores nothing and rebuilds nothing; on later calls the
     * argument must not be null, because its lists are read directly.
     */
    public void setCouponData(CouponResponse couponResponse){
        if(this.couponResponse == null){
            this.couponResponse = couponResponse;
        }else{
            // Only the list this tab shows is merged; the other lists in the new page are ignored.
            switch (type){
                case 0:
                    if(!EmptyUtils.isEmpty(couponResponse.locAbleList)){
                        // A stored list that came back null is created before appending, e.g. a
                        // first page with no usable coupons followed by a second page that has
                        // three.
                        if(this.couponResponse.locAbleList == null){
                            this.couponResponse.locAbleList = new ArrayList<SingleCoupon>();
                        }
                        this.couponResponse.locAbleList.addAll(couponResponse.locAbleList);
                    }
                    if(!EmptyUtils.isEmpty(couponResponse.locDisableList)){
                        if(this.couponResponse.locDisableList == null){
                            this.couponResponse.locDisableList = new ArrayList<SingleCoupon>();
                        }
                        this.couponResponse.locDisableList.addAll(couponResponse.locDisableList);
                    }
                    break;
                case 1:
                    if(!EmptyUtils.isEmpty(couponResponse.usedList)) {
                        if(this.couponResponse.usedList == null){
                            this.couponResponse.usedList = new ArrayList<SingleCoupon>();
                        }
                        this.couponResponse.usedList.addAll(couponResponse.usedList);
                    }
                    break;
                case 2:
                    if(!EmptyUtils.isEmpty(couponResponse.expiredList)) {
                        if(this.couponResponse.expiredList == null){
                            this.couponResponse.expiredList = new ArrayList<SingleCoupon>();
                        }
                        this.couponResponse.expiredList.addAll(couponResponse.expiredList);
                    }
                    break;
                default:
                    break;
            }
        }

        if(this.couponResponse != null){
            // Rows are always rebuilt from the whole merged response, so earlier rows are
            // discarded, not reused.
            itemManager.clear();
            switch (type){
                case 0:
                    buildAbleItems();
                    break;
                case 1:
                    buildUsedItems();
                    break;
                case 2:
                    buildExpiredItems();
                    break;
                default:
                    break;
            }

            // The load-more row goes last, and only when a listener exists and its isCancelled
            // returns true.
            if(listener != null && listener.isCancelled()) {
                itemManager.add(new LoadMoreAdapter(context, type, listener));
            }
            notifyDataChanged();
        }
    }

    /**
     * Emits each usable coupon after a split row tagged 0. If unusable coupons exist, it adds a
     * LoseTitleAdapter header showing locDisableDesc, then those coupons with split rows only
     * between them. It ends with a closing split row tagged 4.
     */
    private void buildAbleItems(){
        ArrayList<SingleCoupon> locAbleList = couponResponse.locAbleList;
        ArrayList<SingleCoupon> locDisableList = couponResponse.locDisableList;

        if(!EmptyUtils.isEmpty(locAbleList)) {
            for (SingleCoupon coupon : locAbleList) {
                // 遇到空券即停止构建
                if(coupon == null){
                    // return leaves the whole method, so a null usable coupon also skips the
                    // unusable section and the closing split row.
                    return;
                }

                itemManager.add(new SplitCouponAdapter(context, 0));
                // offlineType 1 wins outright; otherwise the string checks below pick the adapter.
                if(coupon.offlineType == 1){
                    itemManager.add(new CouponAdapter(context, 0, coupon));
                }else{

                    // The three checks are separate ifs, but at most one matches: voucherType "0"
                    // with scopeType other than "4" gives NormalCouponAdapter; "0" with scopeType
                    // "4", or "1", or "2" gives UsableCouponAdapter. Any other voucherType,
                    // including null, adds no coupon row, which leaves its split row alone.
                    if("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) {
                        itemManager.add(new NormalCouponAdapter(context, 0, coupon));
                    }

                    if("1".equals(coupon.voucherType)){
                        itemManager.add(new UsableCouponAdapter(context, 0, coupon));
                    }

                    if("2".equals(coupon.voucherType)||("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))){
                        itemManager.add(new UsableCouponAdapter(context, 0, coupon));
                    }

                }
            }
        }

        if(!EmptyUtils.isEmpty(locDisableList)) {
            // hasItem puts split rows between unusable coupons but not before the first one, which
            // follows the title directly.
            boolean hasItem = false;
            itemManager.add(new com.rt.market.fresh.center.coupon.adapter.LoseTitleAdapter(context, 4, couponResponse.locDisableDesc));
            for (SingleCoupon coupon : locDisableList) {
                // 遇到空券即停止构建
                if(coupon == null){
                    // A null entry returns here before the closing split row is added.
                    return;
                }
                if(hasItem) {
                    itemManager.add(new SplitCouponAdapter(context, 4));
                }

                if (coupon.offlineType == 1) {
                    itemManager.add(new CouponAdapter(context, 4, coupon));
                } else {
                    if ("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) {
                        itemManager.add(new NormalCouponAdapter(context, 4, coupon));
                    }

                    if ("1".equals(coupon.voucherType)) {
                        itemManager.add(new UsableCouponAdapter(context, 4, coupon));
                    }

                    if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) {
                        itemManager.add(new UsableCouponAdapter(context, 4, coupon));
                    }
                }

                hasItem = true;
            }
            itemManager.add(new SplitCouponAdapter(context, 4));
        }else{
            // With no unusable coupons, a non-empty usable list still gets a closing split row.
            if(!EmptyUtils.isEmpty(locAbleList)){
                itemManager.add(new SplitCouponAdapter(context, 4));
            }
        }
    }

    /**
     * Each used coupon gets a leading split row tagged 1 and the same adapter choice as usable
     * coupons, and one closing split row follows the list.
     */
    private void buildUsedItems(){
        ArrayList<SingleCoupon> usedList = couponResponse.usedList;

        if(!EmptyUtils.isEmpty(usedList)) {
            for(SingleCoupon coupon : usedList){
                // 遇到空券即停止构建
                if(coupon == null){
                    // Returning here also skips the closing split row.
                    return;
                }

                itemManager.add(new SplitCouponAdapter(context, 1));
                if (coupon.offlineType == 1) {
                    itemManager.add(new CouponAdapter(context, 1, coupon));
                } else {
                    if ("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) {
                        itemManager.add(new NormalCouponAdapter(context, 1, coupon));
                    }

                    if ("1".equals(coupon.voucherType)) {
                        itemManager.add(new UsableCouponAdapter(context, 1, coupon));
                    }

                    if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) {
                        itemManager.add(new UsableCouponAdapter(context, 1, coupon));
                    }
                }
            }
            itemManager.add(new SplitCouponAdapter(context, 1));
        }
    }

    /**
     * Expired coupons follow the same pattern tagged 2, but the list ends with a LoseTitleAdapter
     * showing invalidCouponDesc instead of a split row.
     */
    private void buildExpiredItems(){
        ArrayList<SingleCoupon> expiredList = couponResponse.expiredList;

        if(!EmptyUtils.isEmpty(expiredList)) {
            for(SingleCoupon coupon : expiredList){
                // 遇到空券即停止构建
                if(coupon == null){
                    // A null entry skips the trailing invalidCouponDesc row as well.
                    return;
                }

                itemManager.add(new SplitCouponAdapter(context, 2));

                if (coupon.offlineType == 1) {
                    itemManager.add(new CouponAdapter(context, 2, coupon));
                } else {
                    if ("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) {
                        itemManager.add(new NormalCouponAdapter(context, 2, coupon));
                    }

                    if ("1".equals(coupon.voucherType)) {
                        itemManager.add(new UsableCouponAdapter(context, 2, coupon));
                    }

                    if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) {
                        itemManager.add(new UsableCouponAdapter(context, 2, coupon));
                    }
                }
            }
            itemManager.add(new com.rt.market.fresh.center.coupon.adapter.LoseTitleAdapter(context, 2, couponResponse.invalidCouponDesc));
        }
    }

}
