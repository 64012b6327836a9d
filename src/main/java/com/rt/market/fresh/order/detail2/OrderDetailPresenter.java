/*
 * Turns an OrderDetail into an ordered list of section adapters in itemManager, and the order of
 * the adds sets the order on screen. showDetail clears the list, then adds a header, a goods
 * section for each non-empty goods entry, and an operation section after each entry with buttons
 * or a notice. After those come a delivery-time section for status types 2 and 3, a price section
 * and an order-info section. It notifies once at the end.
 */
package com.rt.market.fresh.order.detail2;

import android.content.Context;

import com.rt.market.fresh.order.action.StatusListener;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.OrderDetail;
import com.rt.market.fresh.order.bean.PriceInfo;
import com.rt.market.fresh.order.bean.StatusInfo;
import com.rt.market.fresh.order.bean.UserInfo;
import com.rt.market.fresh.order.detail.adapter2.ArrivalTimeAdapter;
import com.rt.market.fresh.order.detail.adapter2.GoodsAdapter;
import com.rt.market.fresh.order.detail.adapter2.HeaderAdapter;
import com.rt.market.fresh.order.detail.adapter2.OperationAdapter;
import com.rt.market.fresh.order.detail.adapter2.OrderInfoAdapter;
import com.rt.market.fresh.order.detail.adapter2.PriceAdapter;

import lib.core.util.EmptyUtils;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;

public class OrderDetailPresenter extends BasePresenter {
    /**
     * Handed to every OperationAdapter so their button actions report back to the caller.
     */
    private StatusListener callback;
    public OrderDetailPresenter(Context context, StatusListener callback) {
        super(context);
        this.callback = callback;
    }

    public void showDetail(OrderDetail orderDetail){
        // Clearing first makes each call replace the sections instead of appending a second copy.
        itemManager.clear();

        // statusInfo is read again below without a check, so orderDetail and its statusInfo must
        // be non-null.
        postStatus(orderDetail.statusInfo, orderDetail.userInfo);

        ArrayList<Goods> goodsList = orderDetail.goods;
        if (!EmptyUtils.isEmpty(goodsList)){
            int length = goodsList.size();
            for (int i = 0; i < length; i++) {
                Goods goods = goodsList.get(i);
                // Empty entries add no section, but they still count as the previous entry for the
                // next index.
                if (EmptyUtils.isEmpty(goods)){
                    continue;
                }

                // The first entry always uses goods type 0.
                if (i == 0){
                    postGoods(goods, 0);
                    if (!EmptyUtils.isEmpty(goods.btns) || !EmptyUtils.isEmpty(goods.notice)){
                        postGoodsButtons(goods, orderDetail.orderId);
                    }
                }

                if (i > 0){

                    // A later entry gets type 1 only when the previous raw entry is non-empty and
                    // has buttons or a notice; otherwise it gets type 0. For [A with buttons, B,
                    // C], A gets type 0 plus an operation section, B gets type 1, and C gets type
                    // 0.
                    Goods lastGoods = goodsList.get(i - 1);
                    if (EmptyUtils.isEmpty(lastGoods) || (EmptyUtils.isEmpty(lastGoods.btns) && EmptyUtils.isEmpty(lastGoods.notice))){
                        postGoods(goods, 0);
                        if (!EmptyUtils.isEmpty(goods.btns) || !EmptyUtils.isEmpty(goods.notice)){
                            postGoodsButtons(goods, orderDetail.orderId);
                        }
                    }else {
                        postGoods(goods, 1);
                        if (!EmptyUtils.isEmpty(goods.btns) || !EmptyUtils.isEmpty(goods.notice)){
                            postGoodsButtons(goods, orderDetail.orderId);
                        }
                    }
                }
            }
        }

        // Type 2 adds the delivery section with isGroup true and type 3 adds it with false. Any
        // other type adds none.
        if (orderDetail.statusInfo.type == 2){
            postDeliver(orderDetail.deliverInfo, true);
        }

        if (orderDetail.statusInfo.type == 3){
            postDeliver(orderDetail.deliverInfo, false);
        }

        postPrices(orderDetail.priceInfo);
        postNotices(orderDetail.orderInfo);

        // Called once after all adds, so the view refreshes a single time with the full section
        // list.
        notifyDataChanged();
    }

    private void postStatus(StatusInfo statusInfo, UserInfo userInfo){
        HeaderAdapter headerAdapter = new HeaderAdapter(context, statusInfo, userInfo);
        itemManager.add(headerAdapter);
    }

    private void postGoods(Goods goods, int type){
        GoodsAdapter goodsAdapter = new GoodsAdapter(context, goods, type);
        itemManager.add(goodsAdapter);
    }

    private void postGoodsButtons(Goods goods, String orderId){
        OperationAdapter operationAdapter = new OperationAdapter(context, goods, orderId, callback);
        itemManager.add(operationAdapter);
    }

    private void postDeliver(String deliverInfo, boolean isGroup){
        ArrivalTimeAdapter arrivalTimeAdapter = new ArrivalTimeAdapter(context, deliverInfo, isGroup);
        itemManager.add(arrivalTimeAdapter);
    }

    private void postPrices(ArrayList<PriceInfo> priceInfo){
        PriceAdapter priceAdapter = new PriceAdapter(context, priceInfo);
        itemManager.add(priceAdapter);
    }

    private void postNotices(ArrayList<String> orderInfo){
        OrderInfoAdapter orderInfoAdapter = new OrderInfoAdapter(context, orderInfo);
        itemManager.add(orderInfoAdapter);
    }

}
