/*
 * Builds the order checkout list from a FMNetSubmit response. The five section rows are created
 * once in the constructor and reused. bindSubmit clears itemManager, re-adds the rows in a fixed
 * order with LineRow dividers between them, and adds the delivery-time and commodity rows only
 * when the response has that data. It then refreshes the list. The remaining public methods reach
 * into the held coupon and time rows so the page can read or refresh their state after binding.
 */
package com.rt.market.fresh.order.submit;

import android.content.Context;

import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.order.adapter.submit.CommodityRow;
import com.rt.market.fresh.order.adapter.submit.ConsigneeRow;
import com.rt.market.fresh.order.adapter.submit.CouponRow;
import com.rt.market.fresh.order.adapter.submit.LineRow;
import com.rt.market.fresh.order.adapter.submit.PayTypeRow;
import com.rt.market.fresh.order.adapter.submit.SubmitPriceRow;
import com.rt.market.fresh.order.adapter.submit.SubmitRow;
import com.rt.market.fresh.order.adapter.submit.SubmitTimeRow;
import com.rt.market.fresh.order.bean.CommodityInfo;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitAmount;
import com.rt.market.fresh.order.bean.SubmitGoodsInfo;

import java.util.ArrayList;

import lib.core.adapter.BaseRecyclerAdapter;
import lib.core.util.EmptyUtils;

public class SubmitPresenter extends BaseRecyclerAdapter {

    private ConsigneeRow submitInfoAdapter;//收件人信息
    private SubmitTimeRow setTimeAdapter;//配送时间
    private CouponRow invoiceAdapter;
    private PayTypeRow remarkAdapter;//备注，支付方式
    private SubmitPriceRow amountAdapter;//金额

    /**
     * The section rows are created here and re-added on each bindSubmit, so every bind reuses the
     * same instances instead of making new ones.
     */
    public SubmitPresenter(Context context, SubmitListener listener) {
        super(context);
        submitInfoAdapter = new ConsigneeRow(context, listener);
        setTimeAdapter = new SubmitTimeRow(context);
        amountAdapter = new SubmitPriceRow(context);
        invoiceAdapter = new CouponRow(context, listener);
        remarkAdapter = new PayTypeRow(context, listener);
    }

    /**
     * 结算页面数据填充
     */
    public void bindSubmit(FMNetSubmit fmNetSubmit) {
        // Clearing first lets bindSubmit be called again, for example after a refresh, without
        // duplicating rows.
        this.itemManager.clear();

        // The consignee row and its divider are added even when fmNetSubmit is null; only the time
        // and goods sections check for null.
        submitInfoAdapter.updateConsignee(fmNetSubmit);
        itemManager.add(submitInfoAdapter);
        //分割线
        addDivider("divide");

        //设置送货时间
        if (fmNetSubmit != null && !EmptyUtils.isEmpty(fmNetSubmit.set_time_list)) {
            // The time row appears only when set_time_list is non-empty, and its trailing divider
            // is added only with it.
            setTimeAdapter.bindSubmit(fmNetSubmit);
            itemManager.add(setTimeAdapter);

            //插入一行分割线
            addDivider("divide");
        }

        //主商品清单 赠品清单
        if (fmNetSubmit != null &&
                fmNetSubmit.goods_list != null) {
            SubmitGoodsInfo goods = fmNetSubmit.goods_list;

            ArrayList<CommodityInfo> main_list = goods.main;
            if (!EmptyUtils.isEmpty(main_list)) {
                // Each main commodity gets its own row, followed by a single "commodity" divider
                // after the whole list.
                for (CommodityInfo info : main_list) {
                    addMainCommodity(info);
                }
                //插入一行空白，商品分割线
                addDivider("commodity");
            }

            ArrayList<CommodityInfo> gift_list = goods.gift;
            if (!EmptyUtils.isEmpty(gift_list)) {
                for (int i = 0; i < gift_list.size(); i++) {
                    // Only the first gift is flagged isFirstOfGift. Gifts A and B yield the rows
                    // gift(A, true) and gift(B, false).
                    if (i == 0) {
                        addGiftCommodity(gift_list.get(i), true);
                    } else {
                        addGiftCommodity(gift_list.get(i), false);
                    }
                }
                //插入一行空白，商品分割线
                addDivider("commodity");
            }

            // The price row is added whenever goods_list exists, even if both the main and gift
            // lists are empty.
            amountAdapter.setGoodsAmount(goods.amount);
            itemManager.add(amountAdapter);
        }

        //分割线
        addDivider("divide");

        //优惠券
        invoiceAdapter.updateAmount(fmNetSubmit);
        // The coupon and pay-type rows are updated and added on every bind, whatever the response
        // holds.
        itemManager.add(invoiceAdapter);
        //分割线
        addDivider("divide");

        //备注
        remarkAdapter.updatePayInfo(fmNetSubmit);
        itemManager.add(remarkAdapter);

        notifyDataSetChanged();
    }

    /**
     * 主商品数据填充
     */
    private void addMainCommodity(CommodityInfo goodsInfo) {
        itemManager.add(new CommodityRow(context, goodsInfo, "main", false));
    }

    /**
     * 赠品数据填充
     */
    private void addGiftCommodity(CommodityInfo goodsInfo, boolean isFirstOfGift) {
        itemManager.add(new CommodityRow(context, goodsInfo, "gift", isFirstOfGift));
    }

    /**
     * 分割线
     */
    private void addDivider(String category) {
        itemManager.add(new LineRow(context, category));
    }


    @Override
    public int getViewTypeCount() {
        // The view-type count equals the number of SubmitRow.RowType constants.
        return SubmitRow.RowType.values().length;
    }

    public String getInvoiceText() {
        // Returns "0" when there is no coupon row; otherwise returns what CouponRow reports from
        // getCardUsed.
        return invoiceAdapter != null
                ? invoiceAdapter.getCardUsed() : "0";
    }

    public void refreshInvoice() {
        if(invoiceAdapter != null) {
            invoiceAdapter.refreshBalance();
        }
    }

    public String getInvoiceHint() {
        return invoiceAdapter != null
                ? invoiceAdapter.getBalanceUsed() : "0";
    }

    public void refreshSetTime() {
        if(setTimeAdapter != null) {
            setTimeAdapter.hideTipPopup();
        }
    }

    public boolean hasSetTime() {
        // Returns false when there is no time row; otherwise returns whether its default entry is
        // selected.
        return setTimeAdapter != null ? setTimeAdapter.isDefaultSelected() : false;
    }

    /**
     * Callbacks handed to the consignee, coupon and pay-type rows; the presenter itself only
     * passes the listener on.
     */
    public interface SubmitListener {
        void onSubmitStart();

        void onSubmitEnd();

        void onRefresh();

        void onAddressChanged(boolean isRemove, String addressId, AddressInfo addressInfo);

        void onBalanceChanged(SubmitAmount.BalanceInfo invoiceInfo);
    }
}
