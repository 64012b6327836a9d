/*
 * Base class for the submit-page rows: it keeps the Context the subclasses inflate and read
 * resources from, and RowType gives each row kind a fixed index that its getType returns.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;

import lib.core.adapter.BaseRow;

public abstract class SubmitRow extends BaseRow {

    /**
     * 数据类型
     */
    public static enum RowType {
        /**
         * Indices run from 0 to 6 with no gaps, one per row kind.
         */
        CONSIGNEE(0), TIME(1), COMMODITY(2), TOTAL(3), COUPON(4), PAY_TYPE(5), LINE(6);

        private final int index;

        RowType(int index){
            this.index = index;
        }

        public int getIndex(){
            return this.index;
        }
    }

    protected Context context;
    public SubmitRow(Context context) {
        this.context = context;
    }

}
