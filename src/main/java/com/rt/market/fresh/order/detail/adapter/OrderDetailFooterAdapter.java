/*
 * Builds the single footer row of the order detail list from one FNOrderDetail. onBindViewHolder
 * fills the order info section, then the invoice section, then the price breakdown, and finally
 * shows or hides the divider. bindOrderInfo decides which optional blocks are visible (exchange
 * mark, recharge or ID card, payment method, order amount, instalment text, pay deadline, points)
 * from fields of the detail and from the activity's OrderFlags. bindPriceList rebuilds the
 * breakdown by inflating one row per charge through addPriceRow, whose sign argument picks a
 * minus, a plus or an unsigned price. The detail, the flags and the divider choice are set once in
 * the constructor and read on every bind.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.activity.FNOrderDetailActivity;
import com.rt.market.fresh.order.bean.FNExchangeGoods;
import com.rt.market.fresh.order.bean.FNOrderDetail;
import com.rt.market.fresh.order.bean.FNPayDetail;
import com.rt.market.fresh.order.bean.FNPayList;
import com.rt.market.fresh.order.bean.FNPayment;
import com.rt.market.fresh.order.widget.PriceTextFormatter;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 订单详情页尾部
 */
public class OrderDetailFooterAdapter extends OrderDetailBaseAdapter {
    /**
     * Only the constructor assigns this, so showing different order data means creating a new
     * adapter.
     */
    private FNOrderDetail orderDetail;
    /**
     * Read during bind: allowAction controls the pay-deadline block and partReceived controls the
     * points deduction label.
     */
    private FNOrderDetailActivity.OrderFlags callback;
    private boolean showFooterDivider;
    /**
     * Sign value for addPriceRow meaning "no sign": the price is drawn by replacePriceText alone.
     * The goods subtotal row uses it.
     */
    private final int NO_POSITION = -1;

    /**
     * 底部view 类型
     */
    private final int VIEW_TYPE_EMPTY = 0;
    private final int VIEW_TYPE_ITEM = 1;

    public OrderDetailFooterAdapter(Context context, FNOrderDetail orderDetail, FNOrderDetailActivity.OrderFlags flags, boolean needFooterDivider) {
        super(context);
        this.orderDetail = orderDetail;
        this.callback = flags;
        this.showFooterDivider = needFooterDivider;
    }

    @Override
    public int getItemType() {
        // Fixed row type for this footer, distinct from the comment adapter (12) and the header
        // adapter (1).
        return 14;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footer = (FooterViewHolder) holder;
        // The three binders write to separate views, so their order does not change the result.
        bindOrderInfo(footer, orderDetail);
        bindInvoice(footer, orderDetail);
        bindPriceList(footer, orderDetail);

        footer.footerDivider.setVisibility(showFooterDivider ? View.VISIBLE : View.GONE);
    }

    private void bindOrderInfo(FooterViewHolder holder, FNOrderDetail orderDetail) {

        // When exchangeGoods is null, the visibility of exchangeText is not touched and stays as
        // the layout or an earlier bind left it.
        final FNExchangeGoods exchangeGoods = orderDetail.exchangeGoods;
        if (exchangeGoods != null) {
            if (exchangeGoods.isExchangeGoods == 1) {
                holder.exchangeText.setVisibility(View.VISIBLE);
                holder.exchangeText.setText(exchangeGoods.markContent);
                final String markContentColor = exchangeGoods.markContentColor;
                // The colour is overridden only when a string is supplied; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                if (!EmptyUtils.isEmpty(markContentColor)) {
                    holder.exchangeText.setTextColor(Color.parseColor(markContentColor));
                }
            } else {
                holder.exchangeText.setVisibility(View.GONE);
            }
        }

        holder.orderTimeText.setText(orderDetail.orderTime);
        // Recharge orders show the phone, amount and content block and skip the ID card row. Other
        // orders hide the recharge block and show the ID card masked, if the consignee has one.
        // With a null consignee the ID card row is left as it was.
        if (orderDetail.rechargeInfo != null && orderDetail.rechargeInfo.isRecharge == 1) {
            final String format = context.getString(R.string.my_order_detail_fn_recharge_phone_format, orderDetail.rechargeInfo.markPhone, orderDetail.rechargeInfo.providerCoName);
            holder.rechargePhone.setText(format);
            holder.rechargePrice.setText(orderDetail.rechargeInfo.rechargeMoney);
            holder.rechargeType.setText(orderDetail.rechargeInfo.rechargeContent);
            holder.rechargeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rechargeLayout.setVisibility(View.GONE);
            if (orderDetail.consignee != null) {
                if (!EmptyUtils.isEmpty(orderDetail.consignee.identityCardNo)) {
                    holder.idCardLayout.setVisibility(View.VISIBLE);
                    holder.idCard.setText(maskIdCard(orderDetail.consignee.identityCardNo));
                } else {
                    holder.idCard.setText("");
                    holder.idCardLayout.setVisibility(View.GONE);
                }
            }
        }


        if (orderDetail.payment != null) {
            // PAY_YOUHUIQUAN, PAY_GOUWUJIN and PAY_CASHCARD all show the same fixed string
            // resource; any other code shows payment.name as sent.
            switch (FNPayment.PayCode.from(orderDetail.payment.pay_code)) {
                case PAY_YOUHUIQUAN:
                case PAY_GOUWUJIN:
                case PAY_CASHCARD:
                    holder.payMethod.setText(R.string.my_order_detail_fn_pay_by_cashcard);
                    break;
                default:
                    holder.payMethod.setText(orderDetail.payment.name);
                    break;
            }
        } else {
            holder.payMethod.setText("");
        }

        // With no payList or no orderAmount the row is hidden and its text cleared, so a reused
        // holder shows nothing stale.
        if (orderDetail.payList == null || EmptyUtils.isEmpty(orderDetail.payList.orderAmount)) {
            holder.priceTitle.setVisibility(View.GONE);
            holder.priceValue.setVisibility(View.GONE);
            holder.priceTitle.setText("");
            holder.priceValue.setText("");
        } else {
            holder.priceTitle.setVisibility(View.VISIBLE);
            holder.priceValue.setVisibility(View.VISIBLE);
            holder.priceTitle.setText(orderDetail.payList.orderAmount.name);
            int colorMain = context.getResources().getColor(R.color.color_black);
            PriceTextFormatter.replacePriceText(holder.priceValue, orderDetail.payList.orderAmount.price, 4, colorMain, false);
        }

        final String detailsPrefix = orderDetail.stagingDetailsPrefix;
        final String detailsSuffix = orderDetail.stagingDetailsSuffix;
        // The joined string is only used in the no-"X" branch below.
        String stage = detailsPrefix + detailsSuffix;
        // The instalment block appears only when both prefix and suffix are non-empty.
        if (EmptyUtils.isEmpty(detailsPrefix) || EmptyUtils.isEmpty(detailsSuffix)) {
            holder.stageLayout.setVisibility(View.GONE);
        } else {
            holder.stageLayout.setVisibility(View.VISIBLE);
            final int index = detailsPrefix.indexOf("X");
            if (index > -1) {
                // Text from the second character up to the first "X" is drawn as a price, then the
                // rest of the prefix is appended, then the suffix in 12dp light grey. Example:
                // prefix "p25.00X6" gives index 6, price text "25.00", and "X6" appended.
                final String substring = detailsPrefix.substring(1, index);
                PriceTextFormatter.replacePriceText(holder.stageDetail, substring, 4, context.getResources().getColor(R.color.color_black), false);
                holder.stageDetail.append(detailsPrefix.substring(index, detailsPrefix.length()));
                final SpannableString spannableString = new SpannableString(detailsSuffix);
                // AbsoluteSizeSpan with an int takes pixels, hence the dpToPx conversion.
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(context, 12f)), 0, detailsSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_grey)), 0, detailsSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.stageDetail.append(spannableString);
            } else {
                // Without an "X", one spannable is built over prefix+suffix: the prefix range is
                // 14dp black and the suffix range is 12dp light grey, and it replaces the view's
                // text in one call.
                final SpannableString spannableString = new SpannableString(stage);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(context, 14f)), 0, detailsPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(context, 12f)), detailsPrefix.length(), stage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black)), 0, detailsPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_grey)), detailsPrefix.length(), stage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.stageDetail.setText(spannableString);
            }
        }

        // The deadline notice shows only when the flags disallow actions and the server sent a
        // non-empty basic_pay_bar, which is rendered as HTML.
        if (!callback.allowAction && orderDetail.payBar != null && !EmptyUtils.isEmpty(orderDetail.payBar.basic_pay_bar)) {
            holder.payDeadlineLayout.setVisibility(View.VISIBLE);
            holder.payDeadline.setText(Html.fromHtml(orderDetail.payBar.basic_pay_bar));
        } else {
            holder.payDeadlineLayout.setVisibility(View.GONE);
        }
        // isZeroString counts null or unparseable text as zero, so this row appears only for a
        // numeric, nonzero pointSCBuy.
        if (isZeroString(orderDetail.pointSCBuy)) {
            holder.scoreChangeLayout.setVisibility(View.GONE);
        } else {
            holder.scoreChangeLayout.setVisibility(View.VISIBLE);
            final String text = orderDetail.pointSCBuy + "点";
            holder.scoreChangeText.setText(text);
        }
        // Both branches hide scoreLayout when score is zero. With partReceived, a nonzero score
        // also shows scoreDecLabel, and a zero score leaves that label untouched; without it, the
        // label is always hidden.
        if (callback.partReceived) {
            if (orderDetail.score == 0) {
                holder.scoreLayout.setVisibility(View.GONE);
            } else {
                holder.scoreLayout.setVisibility(View.VISIBLE);
                holder.scoreText.setText(context.getString(R.string.my_order_detail_fn_score_format, orderDetail.score));
                holder.scoreDecLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (orderDetail.score == 0) {
                holder.scoreLayout.setVisibility(View.GONE);
            } else {
                holder.scoreLayout.setVisibility(View.VISIBLE);
                holder.scoreText.setText(context.getString(R.string.my_order_detail_fn_score_format, orderDetail.score));
            }
            holder.scoreDecLabel.setVisibility(View.GONE);
        }
        // This runs after the score branches, so a positive getPoints makes the row visible even
        // when score is zero, and overwrites its text with the getPoints format.
        if (orderDetail.getPoints > 0) {
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.scoreText.setText(context.getString(R.string.my_order_detail_fn_score_change_format, orderDetail.getPoints));
        }

    }

    /**
     * Keeps the first four and last four characters and puts ten asterisks in their place. An
     * 18-character number has a 10-character middle (indexes 4–13), so its length stays 18; a
     * 15-character one grows to 18. Strings shorter than 15 are returned unchanged. String.replace
     * swaps every occurrence of the middle text, not only the one at index 4.
     */
    private String maskIdCard(String cardNumber) {
        if (cardNumber.length() >= 15) {
            String temp = cardNumber.substring(4, cardNumber.length() - 4);
            return cardNumber.replace(temp, "**********");
        } else {
            return cardNumber;
        }
    }

    private boolean isZeroValue(float f) {
        // Float.compare treats -0.0 as different from 0.0, so a parsed "-0" counts as nonzero.
        return Float.compare(f, 0f) == 0;
    }

    /**
     * A null string makes parseFloat throw NullPointerException, which is also caught. So null, ""
     * and non-numeric text all count as zero, as does "0.00".
     */
    private boolean isZeroString(String s) {
        float tmp = 0f;
        try {
            tmp = Float.parseFloat(s);
        } catch (Exception e) {
            // 无法解析时按 0 处理
        }
        return isZeroValue(tmp);
    }

    private void bindInvoice(FooterViewHolder holder, FNOrderDetail orderDetail) {
        // See isInvoiceHidden for the conditions that hide the whole invoice section.
        if (isInvoiceHidden(orderDetail)) {
            holder.invoiceLayout.setVisibility(View.GONE);
        } else {
            holder.invoiceLayout.setVisibility(View.VISIBLE);
            // ELECTRONIC shows kind and title in full-width brackets plus the electronic hint.
            // PAPER and VAT show the same kind text with invoiceType hidden. NOT_OFFER hides the
            // detail block and puts the message in the nonexistence text. Any other status hides
            // the section.
            switch (FNOrderDetail.convert(orderDetail.invoiceBar.invoice_status)) {
                case ELECTRONIC:
                    holder.invoiceExistLayout.setVisibility(View.VISIBLE);
                    holder.invoiceKind.setText(orderDetail.invoiceBar.invoice_msg + "（" + orderDetail.invoiceBar.invoice_title + "）");
                    holder.invoiceType.setText(R.string.my_order_detail_fn_electronic_invoce_hint);
                    holder.invoiceNonexistText.setVisibility(View.GONE);
                    break;
                case PAPER:
                case VAT:
                    //不表示发票种类
                    holder.invoiceExistLayout.setVisibility(View.VISIBLE);
                    holder.invoiceKind.setText(orderDetail.invoiceBar.invoice_msg + "（" + orderDetail.invoiceBar.invoice_title + "）");
                    holder.invoiceType.setVisibility(View.GONE);
                    holder.invoiceNonexistText.setVisibility(View.GONE);
                    break;
                case NOT_OFFER:
                    holder.invoiceExistLayout.setVisibility(View.GONE);
                    // The visibility of invoiceNonexistText is not set here, so it stays as the
                    // layout or an earlier bind set it.
                    holder.invoiceNonexistText.setText(orderDetail.invoiceBar.invoice_msg);
                    break;
                default:
                    holder.invoiceLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void bindPriceList(FooterViewHolder holder, FNOrderDetail orderDetail) {
        // Clears rows from earlier binds so that rebinding a recycled holder does not stack
        // duplicate rows.
        holder.priceInfoLayout.removeAllViews();
        // With a null payList no rows are added, and the real-price views keep whatever text they
        // had.
        if (orderDetail.payList != null) {
            final FNPayList payList = orderDetail.payList;
            if (payList.amount != null) {
                // The subtotal row is unsigned. A missing amount falls back to the default label
                // and "0.00".
                addPriceRow(holder, payList.amount.name, payList.amount.price, NO_POSITION, false);
            } else {
                addPriceRow(holder, context.getString(R.string.my_order_detail_fn_good_price), "0.00", NO_POSITION, false);
            }

            // A shipping row is always added. A missing or zero fee shows the default label,
            // "0.00" and a plus sign (sign value 1); otherwise the server's name, price and plus
            // flag are used.
            if (payList.shipFee == null || isZeroPrice(payList.shipFee.price)) {
                addPriceRow(holder, context.getString(R.string.my_order_detail_fn_trans_price), "0.00", 1, false);
            } else {
                addPriceRow(holder, payList.shipFee.name, payList.shipFee.price, payList.shipFee.plus, false);
            }
            if (payList.freeShippingPrice != null) {
                // The free-shipping row and each priceInfo row are added only when isZeroPrice
                // says the price is nonzero.
                if (!isZeroPrice(payList.freeShippingPrice.price)) {
                    addPriceRow(holder, payList.freeShippingPrice.name, payList.freeShippingPrice.price, payList.freeShippingPrice.plus, false);
                }
            }
            final ArrayList<FNPayDetail> priceInfo = payList.priceInfo;
            if (priceInfo != null) {
                for (FNPayDetail detail : priceInfo) {
                    if (!isZeroPrice(detail.price)) {
                        addPriceRow(holder, detail.name, detail.price, detail.plus, false);
                    }
                }
            }

            // The payable total goes into realPrice outside the row list, in the main colour. It
            // falls back to the default title and "0.00" when needPay is missing.
            FNPayDetail info = payList.needPay;
            int colorMain = context.getResources().getColor(R.color.color_main);
            if (info != null) {
                holder.realPriceTitle.setText(info.name);
                PriceTextFormatter.replacePriceText(holder.realPrice, info.price, 4, colorMain, false);
            } else {
                holder.realPriceTitle.setText(context.getString(R.string.my_order_detail_fn_pay_price));
                PriceTextFormatter.replacePriceText(holder.realPrice, "0.00", 4, colorMain, false);
            }
        }
    }

    /**
     * Sign value 0 writes the minus HTML string and then calls formatPrice on the same view; 1
     * does the same with the plus string. NO_POSITION and any other value draw an unsigned price
     * via replacePriceText. isRealPrice selects both the text colour and the hex passed into the
     * sign string; every call in this class passes false.
     */
    private void addPriceRow(FooterViewHolder holder, String name, String price, int prefix, boolean isRealPrice) {
        // Inflated without a parent and added to priceInfoLayout only at the end, after its texts
        // are set.
        LinearLayout wrapper = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fn_order_detail_price_info, null);
        TextView namePriceText = (TextView) wrapper.findViewById(R.id.name);
        TextView pricePriceText = (TextView) wrapper.findViewById(R.id.value);
        int textColor = isRealPrice ? context.getResources().getColor(R.color.color_main) : context.getResources().getColor(R.color.color_black);
        String textHexColor = isRealPrice ? "#c70034" : "#333333";
        namePriceText.setText(name);
        switch (prefix) {
            case 0:
                pricePriceText.setText(Html.fromHtml(context.getString(R.string.my_order_detail_fn_minus, textHexColor)));
                PriceTextFormatter.formatPrice(pricePriceText, price, 4, textColor, true, false);
                break;
            case 1:
                pricePriceText.setText(Html.fromHtml(context.getString(R.string.my_order_detail_fn_plus, textHexColor)));
                PriceTextFormatter.formatPrice(pricePriceText, price, 4, textColor, true, false);
                break;
            case NO_POSITION:
                PriceTextFormatter.replacePriceText(pricePriceText, price, 4, textColor, false);
                break;
            default:
                PriceTextFormatter.replacePriceText(pricePriceText, price, 4, textColor, false);
                break;
        }
        holder.priceInfoLayout.addView(wrapper);
    }

    private boolean isZeroPrice(String price) {
        // Only null and these three exact literals count as zero; "0.000" or " 0" count as
        // nonzero, so such rows would be shown.
        return (price == null || price.equals("0.00") || price.equals("0.0") || price.equals("0"));
    }

    private boolean isInvoiceHidden(FNOrderDetail orderDetail) {
        // The section is hidden unless the detail, dsList and invoiceBar are all present and
        // is_invoice_bar equals 1.
        return orderDetail == null || orderDetail.dsList == null || orderDetail.invoiceBar == null
                || orderDetail.invoiceBar.is_invoice_bar != 1;
    }

    /**
     * Looks up every footer view once, so each bind writes to cached references.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView exchangeText,
                orderTimeText, rechargePhone,
                rechargePrice, rechargeType, payMethod, idCard,
                payDeadline, invoiceKind, invoiceType, invoiceNonexistText,
                priceTitle, priceValue, scoreText, scoreDecLabel, scoreChangeText, stageDetail, realPriceTitle, realPrice;
        LinearLayout rechargeLayout, idCardLayout, priceInfoLayout, invoiceLayout, invoiceExistLayout, stageLayout;
        RelativeLayout payDeadlineLayout, scoreLayout, scoreChangeLayout;
        View footerDivider;

        public FooterViewHolder(View itemView) {
            super(itemView);
            exchangeText = (TextView) itemView.findViewById(R.id.tv_exchange);
            orderTimeText = (TextView) itemView.findViewById(R.id.order_time);
            rechargeLayout = (LinearLayout) itemView.findViewById(R.id.layout_recharge);
            rechargePhone = (TextView) itemView.findViewById(R.id.recharge_phone);
            rechargePrice = (TextView) itemView.findViewById(R.id.recharge_price);
            rechargeType = (TextView) itemView.findViewById(R.id.recharge_type);
            payMethod = (TextView) itemView.findViewById(R.id.pay_method);
            idCardLayout = (LinearLayout) itemView.findViewById(R.id.order_detail_id_card_layout);
            idCard = (TextView) itemView.findViewById(R.id.id_card);

            priceTitle = (TextView) itemView.findViewById(R.id.order_price_title);
            priceValue = (TextView) itemView.findViewById(R.id.order_price);

            payDeadlineLayout = (RelativeLayout) itemView.findViewById(R.id.pay_deadline_notify);
            payDeadline = (TextView) itemView.findViewById(R.id.pay_deadline);

            scoreLayout = (RelativeLayout) itemView.findViewById(R.id.scoreLayout);
            scoreText = (TextView) itemView.findViewById(R.id.scoreText);
            scoreDecLabel = (TextView) itemView.findViewById(R.id.score_dec_label);

            scoreChangeLayout = (RelativeLayout) itemView.findViewById(R.id.scoreChangeLayout);
            scoreChangeText = (TextView) itemView.findViewById(R.id.scoreChangeText);

            invoiceLayout = (LinearLayout) itemView.findViewById(R.id.invoice_info);
            invoiceExistLayout = (LinearLayout) itemView.findViewById(R.id.invoice_info_existence);
            invoiceKind = (TextView) itemView.findViewById(R.id.invoice_kind);
            invoiceType = (TextView) itemView.findViewById(R.id.invoice_type);
            invoiceNonexistText = (TextView) itemView.findViewById(R.id.invoice_info_nonexistence);

            priceInfoLayout = (LinearLayout) itemView.findViewById(R.id.priceInfoLayout);
            stageLayout = (LinearLayout) itemView.findViewById(R.id.ll_stage);
            stageDetail = (TextView) itemView.findViewById(R.id.tv_stage_detail);
            realPriceTitle = (TextView) itemView.findViewById(R.id.real_price_title);
            realPrice = (TextView) itemView.findViewById(R.id.real_price);
            footerDivider = itemView.findViewById(R.id.footer_divider);
        }
    }

}
