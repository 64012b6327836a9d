/*
 * Builds the item list for the return-and-refund request screen. showRefund clears itemManager,
 * appends one adapter per section in an order picked by the type flag, then calls
 * notifyDataChanged once. The private add helpers each wrap one section in its adapter. The
 * quantity, reason and note sections get the shared CountListener so the user's choices flow back
 * to the caller, while goods sections get no listener.
 */
package com.rt.market.fresh.order.refund;

import android.content.Context;

import com.rt.market.fresh.order.action.CountListener;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.RefundCell;
import com.rt.market.fresh.order.bean.RefundOrder;
import com.rt.market.fresh.order.refund.adapter.GoodsAdapter;
import com.rt.market.fresh.order.refund.adapter.ReasonAdapter;
import com.rt.market.fresh.order.refund.adapter.ReasonInfoAdapter;
import com.rt.market.fresh.order.refund.adapter.RefundNumAdapter;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

/**
 * 申请退货退款 P 层
 */
public class RefundPresenter extends BasePresenter {
    /**
     * Order flag: the first goods item, then the refund quantity, then the reason picker, then the
     * free-text note.
     */
    public final static int TYPE_GOODS_FIRST = 1;
    /**
     * Order flag: the reason picker and note come first, then every goods item, with the first one
     * drawn with the summary header.
     */
    public final static int TYPE_REASON_FIRST = 2;

    private CountListener listener;

    public RefundPresenter(Context context, CountListener listener) {
        super(context);
        this.listener = listener;
    }

    public void showRefund(RefundOrder refundOrder, int type) {
        // Clearing first means each call rebuilds the list from scratch. A null order or an
        // unknown type still ends with an empty list being notified.
        itemManager.clear();
        if (!EmptyUtils.isEmpty(refundOrder)) {
            switch (type) {
                case TYPE_GOODS_FIRST:
                    ArrayList<Goods> goods_1 = refundOrder.goods;
                    if (!EmptyUtils.isEmpty(goods_1)) {
                        // Only the first goods entry is shown in this order, and any further
                        // entries are left out.
                        addGoods(goods_1.get(0), GoodsAdapter.TYPE_GOODS_ITEM);
                    }
                    addRefundNum(refundOrder.amounts);
                    addReasons(refundOrder.reasons);
                    addReasonInfo();
                    break;
                //先退货原因，再退货商品
                case TYPE_REASON_FIRST:
                    addReasons(refundOrder.reasons);
                    addReasonInfo();
                    ArrayList<Goods> goods_2 = refundOrder.goods;
                    if (!EmptyUtils.isEmpty(goods_2)) {
                        int size = goods_2.size();
                        for (int i = 0; i < size; i++) {
                            Goods g = goods_2.get(i);
                            // With three goods this yields summary, goods, goods: index 0 gets the
                            // TYPE_SUMMARY_ITEM header and the rest get the plain one.
                            if (i == 0) addGoods(g, GoodsAdapter.TYPE_SUMMARY_ITEM);
                            if (i > 0) addGoods(g, GoodsAdapter.TYPE_GOODS_ITEM);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        notifyDataChanged();
    }

    private void addRefundNum(ArrayList<RefundCell> cells) {
        itemManager.add(new RefundNumAdapter(context, cells, listener));
    }

    private void addReasons(ArrayList<RefundCell> cells) {
        itemManager.add(new ReasonAdapter(context, cells, listener));
    }

    private void addReasonInfo() {
        itemManager.add(new ReasonInfoAdapter(context, listener));
    }

    private void addGoods(Goods goods, int type) {
        itemManager.add(new GoodsAdapter(context, goods, type));
    }
}
