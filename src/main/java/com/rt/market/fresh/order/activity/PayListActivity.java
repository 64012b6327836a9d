/*
 * Shows the payment methods for an order, lets the user pick one and hands the pick back to the
 * caller as the activity result. Each override calls the SubmitOrderActivity2 step first, so the
 * order fields it fills are ready before this class reads its own extras, builds views and loads
 * data. loadData sends the store, channel, address, amount and order id to PaymentRequest. The
 * reply is then filtered, the preselected pay code is checked against it, and the list and total
 * price are shown. Choosing a row goes through onPaymentSelected, which stores the code and
 * finishes with RESULT_OK; the "to pay" controls only call the empty onToPayClick hook, for
 * subclasses to fill.
 */
package com.rt.market.fresh.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.order.adapter.PaymentAdapter;
import com.rt.market.fresh.order.bean.FMNetPayment;
import com.rt.market.fresh.order.bean.PaymentInfo;
import com.rt.market.fresh.order.net.PaymentRequest;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * Description 支付列表
 */
public abstract class PayListActivity extends SubmitOrderActivity2 implements PaymentAdapter.OnPaymentSelectedListener {

    // 是否隐藏下方按钮
    protected static final String KEY_HIDE_BOTTOM = "hide_bottom";

    // 选择的支付方式
    protected static final String KEY_SELECTED_PAY_CODE = "selected_pay_code";
    // 支付结果信息
    protected static final String KEY_PAYMENT = "payment";
    // 创单数据
    protected static final String KEY_CREATE_ORDER_DATA = "create_order_data";

    // 门店id
    protected static final String KEY_STORE_ID = "store_id";
    // 地址id
    protected static final String KEY_ADDR_ID = "addr_id";
    // 渠道
    protected static final String PAY_CHANNEL_SELF = "1";
    protected static final String PAY_CHANNEL_STORE = "2";

    // 订单id
    protected static final String KEY_ORDER_ID = "order_id";
    // 实向付款
    protected static final String KEY_REAL_PAY = "real_pay";

    /**
     * Stays null until a list reply arrives in showPayList; onPaymentSelected returns a result
     * only once it exists.
     */
    private PaymentAdapter paymentAdapter;

    /**
     * When true, both the bottom pay bar and the title-bar "to pay" action are left out, so
     * picking a row is the only way forward.
     */
    private boolean hideBottom = false;

    // 门店id
    private String storeId;

    // 地址id
    private String addrId;

    // 渠道
    protected String channel;

    // 订单id
    protected String orderId;

    // 实向付款
    private String realPay;

    // 支付方式
    protected int payCode;

    // 支付方式列表
    private RecyclerView paymentList;

    private TextView totalPriceView;

    /**
     * Created in showPayList only when a total price is present, and used again by the pre-draw
     * listener that resizes the price.
     */
    private PriceFormatter priceHelper;

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        // Must run first so SubmitOrderActivity2 fills its order bean from LocationHelper before
        // this page's own extras are read.
        super.parseIntent(savedInstanceState, intent);

        // Missing extras leave these strings null, and they are passed to getPaymentList as they
        // are.
        storeId = intent.getStringExtra(KEY_STORE_ID);
        addrId = intent.getStringExtra(KEY_ADDR_ID);
        orderId = intent.getStringExtra(KEY_ORDER_ID);
        realPay = intent.getStringExtra(KEY_REAL_PAY);
        payCode = intent.getIntExtra(KEY_SELECTED_PAY_CODE, PayCode.UNKNOWN.getCode());
        hideBottom = intent.getBooleanExtra(KEY_HIDE_BOTTOM, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_list;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.pay_list_title);
        // The menu must be added before findItem, or moreBtn would not exist; its action view is
        // then replaced by a plain text button.
        if (!hideBottom) {
            titleBar.addMenu(R.menu.menu_more);
            MenuItem moreItem = titleBar.getMenu().findItem(R.id.moreBtn);
            TextView itemView = new TextView(this);
            itemView.setText(R.string.pay_list_to_pay);
            itemView.setTextColor(getResources().getColor(R.color.color_black));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            // Adds 12dp of right padding, converted to pixels for the current screen density.
            itemView.setPadding(0, 0, ConvertUtil.getInstance().dpToPx(this, 12), 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PayListActivity.class);
                    onToPayClick();
                    Track track = new Track();
                    track.setPage_id("19");
                    track.setPage_col("100116");
                    track.setTrack_type("2");
                    // Col position "2" marks a tap on the title-bar button, while the bottom
                    // button records "1" for the same column.
                    track.setCol_position("2");
                    TrackHelper.recordTrack(track);
                }
            });
            moreItem.setActionView(itemView);
        }

    }

    @Override
    protected void initViews() {
        // Calls the parent's view setup first, then binds the list, price text and bottom bar from
        // activity_pay_list.
        super.initViews();

        paymentList = (RecyclerView) findViewById(R.id.lv_pay_list);
        paymentList.setLayoutManager(new LinearLayoutManager(this));
        totalPriceView = (TextView) findViewById(R.id.tv_sum);
        LinearLayout payBottom = (LinearLayout) findViewById(R.id.v_pay_bottom);
        TextView submit = (TextView) findViewById(R.id.tv_submit);
        submit.setText(R.string.pay_list_to_pay);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PayListActivity.class);
                onToPayClick();
                Track track = new Track();
                track.setPage_id("19");
                track.setPage_col("100116");
                track.setTrack_type("2");
                track.setCol_position("1");
                TrackHelper.recordTrack(track);
            }
        });

        // The exposure track records whether the bar was hidden (position "1") or shown (position
        // "2").
        if (hideBottom) {
            payBottom.setVisibility(View.GONE);
            Track track = new Track();
            track.setPage_id("19");
            track.setPage_col("100113");
            track.setTrack_type("1");
            track.setCol_position("1");
            TrackHelper.recordTrack(track);
        } else {
            payBottom.setVisibility(View.VISIBLE);
            Track track = new Track();
            track.setPage_id("19");
            track.setPage_col("100113");
            track.setTrack_type("1");
            track.setCol_position("2");
            TrackHelper.recordTrack(track);
        }
    }

    @Override
    protected void loadData() {
        // The parent's data loading runs first, then the payment list is requested.
        super.loadData();
        requestPayList();
    }

    @Override
    public void onPaymentSelected(PaymentInfo payment) {
        // payCode is kept even when no list has been shown, but a result is returned only once the
        // adapter exists.
        payCode = payment.pay_code;
        if (paymentAdapter != null) {
            paymentAdapter.setSelectedPayCode(payment.pay_code);
            // finish() does not end this method, so the click track below is still recorded after
            // the result is set.
            returnPaymentResult(payment);
        }

        // Only Alipay, WeChat and UnionPay picks are tracked, each under its own column; any other
        // code records nothing.
        if (payment.pay_code == PayCode.PAY_CODE_ALI.getCode()) {
            Track track = new Track();
            track.setPage_id("19");
            track.setPage_col("100115");
            track.setTrack_type("2");
            TrackHelper.recordTrack(track);
        } else if (payment.pay_code == PayCode.PAY_CODE_WECHAT.getCode()) {
            Track track = new Track();
            track.setPage_id("19");
            track.setPage_col("100114");
            track.setTrack_type("2");
            TrackHelper.recordTrack(track);
        } else if (payment.pay_code == PayCode.PAY_CODE_UNION.getCode()) {
            Track track = new Track();
            track.setPage_id("19");
            track.setPage_col("106026");
            track.setTrack_type("2");
            TrackHelper.recordTrack(track);
        }
    }

    private void requestPayList() {
        // The loading indicator is shown when the request starts and dismissed when it finishes,
        // whatever the outcome.
        PaymentRequest.getInstance().getPaymentList(storeId, channel, addrId, realPay, orderId, new ResponseCallback<Object>() {

            @Override
            public void onSucceed(int reqid, Object result) {
                handlePayList(reqid, (FMNetPayment) result);
            }

            @Override
            public void onRequestStart(int reqid) {
                super.onRequestStart(reqid);
                LoadingManager.getInstance().show(PayListActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int reqid) {
                super.onResponseFinish(reqid);
                LoadingManager.getInstance().dismiss(PayListActivity.this, true);
            }

            public void handlePayList(int reqid, FMNetPayment response) {
                // The base callback is told of the success first; a null reply shows nothing and
                // leaves paymentAdapter null.
                super.onSucceed(reqid, response);
                if (response != null) {
                    showPayList(response);
                }
            }

        });
    }

    private void showPayList(final FMNetPayment response) {
        if (response != null) {
            // 微信支付不可用时从列表中移除
            if (AppConfig.getInstance().isWechatPayDisabled() && !EmptyUtils.isEmpty(response.paymentList)) {
                // Builds a new list and assigns it to the reply, not removing entries while
                // iterating the original.
                ArrayList<PaymentInfo> paymentList = new ArrayList<>();
                for (PaymentInfo paymentInfo : response.paymentList) {
                    if (paymentInfo.pay_code != PayCode.PAY_CODE_WECHAT.getCode()) {
                        paymentList.add(paymentInfo);
                    }
                }
                response.paymentList = paymentList;
            }

            // Keeps the preselected code only if a row with that code has an empty desc. For
            // example, a WeChat code from the intent with a desc on the WeChat row drops to
            // UNKNOWN. If the list is empty, payCode is left as it came in.
            if (!EmptyUtils.isEmpty(response.paymentList)) {
                boolean checkSelected = false;
                for (PaymentInfo paymentInfo : response.paymentList) {
                    if (payCode == paymentInfo.pay_code && EmptyUtils.isEmpty(paymentInfo.desc)) {
                        checkSelected = true;
                    }
                }
                payCode = checkSelected ? payCode : PayCode.UNKNOWN.getCode();
            }
            // A new adapter replaces any earlier one; it gets the filtered list, the checked code
            // and this activity as selection listener.
            paymentAdapter = new PaymentAdapter(this, response.paymentList, payCode, this);
            paymentList.setAdapter(paymentAdapter);
            // With no total price, the price text is left as the layout has it.
            if (!EmptyUtils.isEmpty(response.total_price)) {
                priceHelper = new PriceFormatter(this);
                // The text is the currency symbol, a space and the price, first formatted with 3
                // as the stepped argument that the pre-draw pass may raise.
                totalPriceView.setText(priceHelper.formatSpannable(priceHelper.getCurrencySymbol() + " " + response
                        .total_price, 0xffc7063b, 3, 2));

                // 价格显示不下时逐步缩小字号
                totalPriceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so it runs once; the setText calls
                        // below would otherwise start another pre-draw pass.
                        totalPriceView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int width3 = priceHelper.measureWidth(totalPriceView, 3, 2);
                        int width = totalPriceView.getMeasuredWidth();
                        // Tries 3, then 4, then 5, and uses the first whose measured width fits
                        // the view. For example, if 3 and 4 overflow but 5 fits, 5 is applied; if
                        // 5 also overflows, 6 is used without measuring.
                        if (width3 > width) {
                            int width2 = priceHelper.measureWidth(totalPriceView, 4, 2);
                            if (width2 > width) {
                                int width1 = priceHelper.measureWidth(totalPriceView, 5, 2);
                                if (width1 > width) {
                                    totalPriceView.setText(priceHelper.formatSpannable(priceHelper.getCurrencySymbol()
                                            + " " + response.total_price, 0xffc7063b, 6, 2));
                                } else {
                                    totalPriceView.setText(priceHelper.formatSpannable(priceHelper.getCurrencySymbol()
                                            + " " + response.total_price, 0xffc7063b, 5, 2));
                                }
                            } else {
                                totalPriceView.setText(priceHelper.formatSpannable(priceHelper.getCurrencySymbol() +
                                        " " + response.total_price, 0xffc7063b, 4, 2));
                            }
                        } else {
                            totalPriceView.setText(priceHelper.formatSpannable(priceHelper.getCurrencySymbol() + " " +
                                    response.total_price, 0xffc7063b, 3, 2));
                        }
                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                });
            }
        }
    }

    // 点击去支付
    protected void onToPayClick() {

    }


    // 返回支付结果
    protected void returnPaymentResult(PaymentInfo paymentInfo) {
        // The caller receives RESULT_OK with the chosen PaymentInfo under KEY_PAYMENT, and the
        // page closes.
        Intent intent = new Intent();
        intent.putExtra(KEY_PAYMENT, paymentInfo);
        setResult(RESULT_OK, intent);
        finish();
    }


}
