/*
 * Response listing vouchers split into usable and unusable lists, each with its own count, plus a
 * string-to-string hideVouchers map.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class FMNetVoucherList extends FMResponse<FMNetVoucherList>
    implements Serializable{

    /**
     * Counts are strings kept apart from the lists, and nothing in this class ties them to the
     * list sizes.
     */
    public String ableUseCount;
    public String disableUseCount;
    public ArrayList<VoucherInfo> ableUse;
    public ArrayList<VoucherInfo> disableUse;
    public Map<String,String> hideVouchers;


    /**
     * A non-static inner class marked Serializable, so serializing it also writes its enclosing
     * FMNetVoucherList, which is Serializable too.
     */
    public class VoucherInfo implements Serializable{
        public String voucherId;
        public String discount;
        public String voucherType;
        public String validTime;
        public String productPicUrl;
        public String limitProduct;
        public String scopeType;
        public String storeScope;
        public String doorsillDesc;
        public String activityDesc;
        public String unableUseReason;
        public String soonExpiredDesc;
        public int storeShort;
        public ArrayList<MTag> type_tags;


    }

}
