/*
 * Drives the order confirmation screen: it asks the server for an order preview, shows the reply
 * in a list through a SubmitPresenter, and lets the user change the address, vouchers, balance,
 * payment method and delivery time. Each change is made in a child activity or a presenter
 * callback, written into the shared request bean or fields, and followed by a fresh preview
 * request through requestSubmit(true). submitResult holds the latest server reply, and the final
 * order bean and the footer total are built from it. The submit button stays disabled until the
 * first preview succeeds. Pressing it validates the order, then asks for a pay password when
 * balance or card money is used, or creates the order directly.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.market.fresh.account.activity.BindPhoneActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.address.activity.AddAddressActivity;
import com.rt.market.fresh.address.activity.SubmitOrderAddressListActivity;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.center.bean.SettingBean;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.order.adapter.TextListAdapter;
import com.rt.market.fresh.order.submit.SubmitPresenter;
import com.rt.market.fresh.order.adapter.submit.ConsigneeRow;
import com.rt.market.fresh.order.adapter.submit.SubmitTimeRow;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.ExpectedTimeData;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.PaymentInfo;
import com.rt.market.fresh.order.bean.SubmitAmount;
import com.rt.market.fresh.order.bean.SubmitDeliveryTime;
import com.rt.market.fresh.order.bean.SubmitExceptionInfo;
import com.rt.market.fresh.order.bean.SubmitOrderBean;
import com.rt.market.fresh.order.net.OrderRequest;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.track.TrackHelper;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 提交订单
 */
@Instrumented
public class SubmitOrderActivity extends SubmitOrderActivity2 implements
        View.OnClickListener {

    /**
     * Opens this screen from the given activity with a plain explicit intent, carrying no extras,
     * so the cart state must already be reachable through the base class.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SubmitOrderActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.submit_order_title);
    }

    /**
     * Records the page-view track, looks up the views and installs a scroll listener that toggles
     * the floating address strip.
     */
    @Override
    protected void initViews() {
        super.initViews();
        Track track = new Track();
        track.setPage_id("16").setPage_col("100095").setTrack_type("1");
        TrackHelper.recordTrack(track);
        listView = (ListView) findViewById(R.id.lv_submit);
        this.addressText = (TextView) findViewById(R.id.tv_flood_address);
        this.sumText = (TextView) findViewById(R.id.tv_sum);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Stays disabled until refreshSumText runs after the first successful preview, so the user
        // cannot submit before a server result exists.
        submitButton.setEnabled(false);
        View footerView = LayoutInflater.from(this).inflate(R.layout.view_submit_footer, null);
        listView.addFooterView(footerView);
        // set scroll listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating address strip is shown once the list has scrolled past its first
                // row and hidden again at the top. Only VISIBLE and INVISIBLE are toggled, so a
                // strip set to GONE by refreshAddressText stays hidden.
                if (firstVisibleItem > 0 && totalItemCount > 0) {
                    if (addressText.getVisibility() == View.INVISIBLE) {
                        addressText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (addressText.getVisibility() == View.VISIBLE) {
                        addressText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The first preview passes the base class bean as it is (requestSubmit(false)). The event
        // subscription later sets paymentFinished when the payment-finished tag arrives, and
        // onResume reads that flag.
        super.loadData();
        // launch request
        requestSubmit(false);
        // mark the payment as finished when the payment finished tag arrives
        subscribeEvent(new CommonBean(PAYMENT_FINISH_TAG) {
            @Override
            public void onLoadFinish() {
                super.onLoadFinish();
                paymentFinished = true;
            }
        });
    }

    @Override
    protected void onResume() {
        // The resume trace is opened before super.onResume and closed after it, so the finish
        // check below is counted inside the traced resume.
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        // finish activity if paymentFinished
        if (paymentFinished) {
            // Closes the screen when the user returns here after a payment has finished, so an
            // order that is already paid cannot be submitted again.
            finish();
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        // click submit button
        if (v.getId() == R.id.tv_submit) {
            Track track = new Track();
            track.setPage_id("16").setPage_col("100102").setTrack_type("2");
            TrackHelper.recordTrack(track);
            // Runs only for the submit button; validation and the password branch happen in
            // checkAndSubmit.
            checkAndSubmit();
        }
    }

    /**
     * With bApply false the base bean is sent unchanged. With true, buildSubmitBean assembles a
     * fresh bean from the current address, pay code, vouchers, delivery time and presenter
     * amounts. Both paths route the reply through applySubmitResult on success, and through the
     * error switch on failure.
     */
    private void requestSubmit(boolean bApply) {
        // create submit bean
        SubmitOrderBean submitBean = bApply ? buildSubmitBean() : getSubmitOrderBean();
        // request submit order
        OrderRequest.getInstance().submitOrder(submitBean, new ResponseCallback() {
            @Override
            public void onFailed(int id, int errType, String type, Object msg) {
                // The failure payload is cast to FMNetSubmit so that the quantity-change branch
                // can read exception_info from it.
                handleFailed(id, errType, type, (FMNetSubmit) msg);
            }

            @Override
            public void onSucceed(int id, Object netObj) {
                handleSucceed(id, (FMNetSubmit) netObj);
            }

            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                // A loading overlay covers the screen from request start until onResponseFinish
                // dismisses it, whatever the outcome.
                LoadingManager.getInstance().show(SubmitOrderActivity.this, 0, false);
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                LoadingManager.getInstance().dismiss(SubmitOrderActivity.this, true);
            }

            private void handleSucceed(int id, FMNetSubmit bean) {
                super.onSucceed(id, bean);
                // A null body leaves submitResult as it was, so on the first load the list stays
                // empty and the submit button stays disabled.
                if (bean != null) {
                    applySubmitResult(bean);
                }
            }

            private void handleFailed(int id, int errType, String type, FMNetSubmit msg) {
                super.onFailed(id, errType, type, msg);
                // The server error code picks the reaction, and the type string is used as the
                // message text in every branch.
                switch (errType) {
                    case 20001:
                    case 20002:
                        // Either of these two codes routes to the phone-binding alert with the
                        // server message.
                        showBindPhoneAlert(type);
                        break;
                    case 20101:
                        // Quantity changes are handled only when the payload carries exception
                        // details; otherwise this code shows nothing.
                        if (msg != null && msg.exception_info != null) {
                            // quantity changed
                            onSubmitException(msg.exception_info);
                        }
                        break;
                    case 20006:
                    case 20007:
                    case 20103:
                    case 20107:
                        // These four codes all end in the blocking dialog whose only button goes
                        // back.
                        onLimitError(type);
                        break;
                    case 20111:
                        // The order-limit dialog also returns to the previous screen when
                        // confirmed.
                        onOrderLimitError(type);
                        break;
                    default:
                        // Any other code just toasts the server message, and does nothing when
                        // that message is null.
                        if (type != null) {
                            ToastUtil.showShort(type);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Stores the preview, then copies the server-chosen address, vouchers, balance, card amounts
     * and pay code back into the shared request bean, so the next requestSubmit(false) or
     * buildSubmitBean starts from the server's choices. Afterwards it creates or rebinds the
     * presenter and refreshes the address strip and total.
     */
    private void applySubmitResult(FMNetSubmit submitResult) {
        // update submit result
        this.submitResult = submitResult;
        // For a logged-in user, a WeChat pay code returned by the server is replaced with UNKNOWN
        // and a "select pay type" label. This runs before the pay code is copied into the request
        // bean, so the bean also holds UNKNOWN, and validateOrder then opens the payment chooser.
        if (AppConfig.getInstance().isLogin()
                && this.submitResult.order_pay != null
                && this.submitResult.order_pay.pay_code == PayCode.PAY_CODE_WECHAT.getValue()) {
            this.submitResult.order_pay.pay_code = PayCode.UNKNOWN.getValue();
            this.submitResult.order_pay.pay_name = getString(R.string.submit_select_pay_type);
        }
        // set submit order bean
        SubmitOrderBean submitOrderBean = getSubmitOrderBean();
        // Each section of the reply is optional, and a missing section leaves the matching request
        // field as it was.
        if (this.submitResult.consignee_info != null) {
            submitOrderBean.addrId = this.submitResult.consignee_info.addrId;
        }
        if (this.submitResult.amount != null) {
            if (this.submitResult.amount.coupon != null) {
                // voucherIds is shared with the coupon screen and both bean builders, so the
                // server's voucher list becomes the default for the next request.
                voucherIds = this.submitResult.amount.coupon.vouchers;
                submitOrderBean.vouchers = voucherIds;
            }
            if (this.submitResult.amount.account_balance != null) {
                submitOrderBean.account_balance_used = this.submitResult.amount.account_balance.account_balance_used;
            }
            if (this.submitResult.amount.shopping_card != null) {
                submitOrderBean.shopping_card_used = this.submitResult.amount.shopping_card.shopping_card_used;
            }
        }
        if (this.submitResult.order_pay != null) {
            submitOrderBean.pay_code = this.submitResult.order_pay.pay_code;
        }
        // An expired delivery time shows the modify-time dialog, but the reply is still bound
        // below, so the list reflects the new data behind the dialog.
        if (this.submitResult.is_delivery_time_expire == 1) {
            onOrderCreateFailed(this.submitResult.delivery_time_expire_desc);
        }
        // Reset after every successful preview, so the "remove changed goods" flag set by the
        // continue dialog applies to one request only.
        removeChanged = "0";
        // apply submit result
        if (submitAdapter == null) {
            // The presenter is created lazily on the first successful reply; later replies only
            // rebind it.
            initAddressAdapter();
        } else {
            submitAdapter.bindSubmit(submitResult);
        }
        // The address strip and total are refreshed after every successful reply, and
        // refreshSumText is also what first enables the submit button.
        refreshAddressText();
        refreshSumText();
    }

    /**
     * Creates the list presenter and wires its callbacks. Each callback either opens a child
     * activity, whose result returns through onActivityResult, or re-requests the preview
     * directly.
     */
    private void initAddressAdapter() {
        submitAdapter = new SubmitPresenter(this, new SubmitPresenter.SubmitListener() {
            @Override
            public void onAddressChanged(boolean isChangeAddressPage, String page, AddressInfo info) {
                Track track = new Track();
                track.setPage_id("16").setPage_col("100096").setTrack_type("2").setCol_position(page);
                TrackHelper.recordTrack(track);
                // true opens the add-address screen and its result comes back as
                // REQUEST_ADDRESS_EDIT; false opens the store's address list with the current
                // address and returns as REQUEST_ADDRESS_SELECT. Both results write addrId into
                // the request bean.
                if (isChangeAddressPage) {
                    // launch add address activity
                    String storeId = LocationHelper.getInstance().getShopInfo().shopId;
                    AddAddressActivity.startForAddFromCart(SubmitOrderActivity.this, REQUEST_ADDRESS_EDIT);
                } else {
                    // launch select address activity
                    String storeId = LocationHelper.getInstance().getShopInfo().shopId;
                    SubmitOrderAddressListActivity.start(SubmitOrderActivity.this, storeId, info, REQUEST_ADDRESS_SELECT);
                }
            }

            @Override
            public void onRefresh() {
                // launch coupon selection activity
                String colPosition=EmptyUtils.isEmpty(voucherIds)?"2":"1";
                // The track position is "2" when voucherIds is null or empty and "1" when vouchers
                // are already chosen. The coupon screen gets the current ids so that it can
                // preselect them.
                Track track = new Track();
                track.setPage_id("16").setPage_col("100098").setTrack_type("2").setCol_position(colPosition);
                TrackHelper.recordTrack(track);
                String storeId = LocationHelper.getInstance().getShopInfo().shopId;
                CouponSelectionActivity.start(SubmitOrderActivity.this, voucherIds, storeId, REQUEST_VOUCHER);
            }

            @Override
            public void onSubmitStart() {
                // request apply
                requestSubmit(true);
            }

            @Override
            public void onBalanceChanged(SubmitAmount.BalanceInfo info) {
                // An active balance ("1") re-requests the preview so that the server recomputes
                // amounts; otherwise the activation prompt is shown with the server's reason.
                if ("1".equals(info.is_active)) {
                    // apply
                    requestSubmit(true);
                } else {
                    // set pay password dialog
                    showSetPasswordDialog(info.no_active_desc);
                }
            }

            @Override
            public void onSubmitEnd() {
                Track track = new Track();
                track.setPage_id("16").setPage_col("100101").setTrack_type("2");
                TrackHelper.recordTrack(track);
                // submit order
                if (submitResult != null) {
                    // Missing address or amount sections fall back to empty strings, and the
                    // current pay code comes from getPayCode, which falls back to UNKNOWN. The
                    // chosen method returns as REQUEST_PAYMENT.
                    String storeId = LocationHelper.getInstance().getShopInfo().shopId;
                    String addrId = submitResult.consignee_info != null ? submitResult.consignee_info.addrId : "";
                    String totalPayAmount = submitResult.amount != null ? submitResult.amount.total_pay_amount : "";
                    // go to payment list
                    PaymentListForSubmitActivity.launchForResult(
                            SubmitOrderActivity.this,
                            storeId, addrId, totalPayAmount,
                            getPayCode(), REQUEST_PAYMENT);
                }
            }
        });
        // bind submit result
        submitAdapter.bindSubmit(submitResult);
        // bindSubmit runs before setAdapter, so the list's first layout already uses the preview
        // data.
        listView.setAdapter(submitAdapter);
    }

    /**
     * Shows the server's address description in the floating strip. An empty description hides the
     * strip with GONE, and a later non-empty one only sets the text and leaves the strip hidden.
     */
    private void refreshAddressText() {
        if (submitResult != null && submitResult.consignee_info != null) {
            String dec = submitResult.consignee_info.address_dec;
            if (!EmptyUtils.isEmpty(dec)) {
                addressText.setText(dec);
            } else {
                // GONE is outside the two states that the scroll listener toggles, so the strip
                // stays hidden while scrolling.
                addressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enables submitting and renders the total as a formatted span. It renders once with main size
     * argument 3, then adjusts after layout so that the text fits the view's width.
     */
    private void refreshSumText() {
        if (submitResult != null) {
            submitButton.setEnabled(true);
            if (submitResult.amount != null && !EmptyUtils.isEmpty(submitResult.amount.total_pay_amount)) {
                final String money = submitResult.amount.total_pay_amount;
                // A new formatter is created on each refresh and kept in the field, because the
                // pre-draw listener below reads it after this method returns.
                priceFormatter = new PriceFormatter(this);
                sumText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + " " + money,
                        -3733957, 3, 2));
                // The measured width is only valid after layout, so the fit check waits for the
                // next pre-draw pass.
                sumText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // remove listener
                        sumText.getViewTreeObserver().removeOnPreDrawListener(this);
                        // pick the largest main unit size that still fits the measured width
                        int systemMeasureWidth = priceFormatter.measureWidth(sumText, 3, 2);
                        // The main-size arguments are tried in the order 3, 4, 5, and the first
                        // whose measured width is at most the view's width is used, with 6 as the
                        // fallback. For example, a view 300 wide with widths 320, 310 and 290 for
                        // arguments 3, 4 and 5 ends with 5.
                        int desiredWidth = sumText.getMeasuredWidth();
                        // Argument 3 matches the first render, so when it already fits the text is
                        // set again with the same result.
                        if (systemMeasureWidth <= desiredWidth) {
                            // 3-mainUnitSize-dot1-subUnitSize
                            sumText.setText(priceFormatter.formatSpannable( priceFormatter.getCurrencySymbol() + " " + money,
                                    -3733957, 3, 2));
                        } else {
                            // check optional main unit size
                            systemMeasureWidth = priceFormatter.measureWidth(sumText, 4, 2);
                            if (systemMeasureWidth <= desiredWidth) {
                                // 4-mainUnitSize-dot1-subUnitSize
                                sumText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + " " + money,
                                        -3733957, 4, 2));
                            } else {
                                systemMeasureWidth = priceFormatter.measureWidth(sumText, 5, 2);
                                if (systemMeasureWidth <= desiredWidth) {
                                    // 5-mainUnitSize-dot1-subUnitSize
                                    sumText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + " " + money,
                                            -3733957, 5, 2));
                                } else {
                                    // 6-mainUnitSize-dot1-subUnitSize
                                    sumText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + " " + money,
                                            -3733957, 6, 2));
                                }
                            }
                        }
                        // The listener removes itself first, so this runs once per refresh, and
                        // returning true lets the current frame draw.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Builds the create-order bean from the latest preview, then gates on canSubmit and
     * validateOrder before choosing between the password prompt and direct submission.
     */
    private void checkAndSubmit() {
        CreateOrderBean createOrderBean = buildCreateOrderBean();
        // validateOrder may itself open screens or show toasts; a false result means the user was
        // sent to fix something, so nothing is submitted here.
        if (canSubmit && validateOrder(createOrderBean)) {
            // check remaining
            double balance = 0;
            // A null or unparsable amount throws and leaves the value at 0. For example, "12.50"
            // gives 12.5, while null or "abc" counts as no money used.
            try {
                balance = Double.parseDouble(createOrderBean.account_balance_used);
            } catch (Exception ignore) {
            }
            double card = 0;
            try {
                card = Double.parseDouble(createOrderBean.shopping_card_used);
            } catch (Exception ignore) {
            }
            // Any positive balance or card amount needs the pay password. onPasswordInput later
            // rebuilds the bean with the password and submits.
            if (balance > 0 || card > 0) {
                // input pay password
                checkPayPassword();
            } else {
                // submit order
                submitOrder(createOrderBean);
            }
        }
    }

    /**
     * Rebuilds the bean from the current preview rather than reusing the one checked in
     * checkAndSubmit, then attaches the entered password before submitting.
     */
    @Override
    protected void onPasswordInput(String password) {
        super.onPasswordInput(password);
        CreateOrderBean createOrderBean = buildCreateOrderBean();
        createOrderBean.pay_pwd = password;
        submitOrder(createOrderBean);
    }

    /*
     * validate order before submitting: tips for a missing address or
     * delivery time, opens the payment selection when no payment is chosen
     */
    private boolean validateOrder(CreateOrderBean bean) {
        // The checks run in order (address, then delivery time, then payment), the first failing
        // one reports, and only when all pass does the method return true. A null bean returns
        // false.
        boolean retVal = false;
        if (bean != null) {
            // Without an address, each ConsigneeRow is highlighted and the list is scrolled to it;
            // with several matches, the last one stays selected.
            if (EmptyUtils.isEmpty(bean.addrId)) {
                // new address tip
                ToastUtil.showShort(R.string.submit_new_address_tip);
                if (submitAdapter != null && submitAdapter.getCount() > 0) {
                    // Every row is checked, so the list ends up selected at the last matching row.
                    for (int i = 0; i < submitAdapter.getCount(); i++) {
                        if (submitAdapter.getItem(i) instanceof ConsigneeRow) {
                            ConsigneeRow row = (ConsigneeRow) submitAdapter.getItem(i);
                            listView.setSelection(i);
                            row.highlight();
                        }
                    }
                }
            } else if (submitResult != null // set time available
                    && !EmptyUtils.isEmpty(submitResult.set_time_list)
                    && EmptyUtils.isEmpty(bean.delivery_time)) {
                // A missing time only blocks when the server offered set times. The presenter then
                // decides between "time not optional" and a prompt that scrolls to the time row.
                if (submitAdapter != null && submitAdapter.getCount() != 0) {
                    if (!submitAdapter.hasSetTime()) {
                        ToastUtil.showShort(R.string.submit_time_not_optional);
                    } else {
                        // time tip
                        ToastUtil.showShort(R.string.submit_choose_time_tip);
                        for (int i = 0; i < submitAdapter.getCount(); i++) {
                            if (submitAdapter.getItem(i) instanceof SubmitTimeRow) {
                                listView.setSelection(i);
                            }
                        }
                    }
                }
            } else if (bean.pay_code == PayCode.UNKNOWN.getValue()) {
                // An UNKNOWN pay code opens the payment chooser with a freshly built bean. Its
                // outcome comes back as REQUEST_EXCEPTION with a dialog type and is handled there.
                PaymentListForSubmitPayActivity.launch(SubmitOrderActivity.this,
                        submitResult.amount.total_pay_amount, buildCreateOrderBean(), REQUEST_EXCEPTION);
            } else {
                // Reached only when the address, time and payment checks all pass.
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Each request code writes the child screen's choice into the request bean or fields, then
     * re-requests the preview with requestSubmit(true). Checks run independently, and the codes 0
     * to 5 must stay distinct for this routing to work.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen pay code goes into the base bean, which buildSubmitBean reads for the next
        // preview.
        if (requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {    // use payment
            PaymentInfo paymentInfo = (PaymentInfo) data.getSerializableExtra("payment");
            // update submit order bean
            if (getSubmitOrderBean() != null && paymentInfo != null) {
                getSubmitOrderBean().pay_code = paymentInfo.pay_code;
            }
            requestSubmit(true);
        }
        if (requestCode == REQUEST_VOUCHER && resultCode == Activity.RESULT_OK && data != null) {   // select voucher
            // update voucher ids
            voucherIds = data.getStringArrayListExtra("selected_voucher");
            // After the user picks vouchers manually, the server is told not to apply its default
            // voucher. Nothing shown resets this to "0".
            revokeDefaultVoucher = "1";
            requestSubmit(true);
        }
        // Both address flows write the returned addrId and re-request, so the preview reflects the
        // new address.
        if (requestCode == REQUEST_ADDRESS_EDIT && resultCode == Activity.RESULT_OK && data != null) {     // edit address
            // update address
            getSubmitOrderBean().addrId = data.getStringExtra("addrId");
            requestSubmit(true);
        }
        if (requestCode == REQUEST_ADDRESS_SELECT && resultCode == Activity.RESULT_OK && data != null) {     // select address
            // update address
            getSubmitOrderBean().addrId = data.getStringExtra("addrId");
            requestSubmit(true);
        }
        // Handled without checking resultCode; only the "dialog" extra decides which error path
        // runs, and an unknown type does nothing.
        if (requestCode == REQUEST_EXCEPTION && data != null) {      // handle submit exception
            String type = data.getStringExtra("dialog");
            if ("commodity_changed".equals(type)) {     // handle commodity changed
                SubmitExceptionInfo exceptionInfo = (SubmitExceptionInfo) data.getSerializableExtra("exception");
                // The pay code chosen in the payment screen is kept, defaulting to UNKNOWN, before
                // the changed-goods dialog may re-request.
                getSubmitOrderBean().pay_code = data.getIntExtra("payCode", PayCode.UNKNOWN.getValue());
                onSubmitException(exceptionInfo);
            } else if ("expected_time_invalid".equals(type)) {  // handle expected time invalid
                String content = data.getStringExtra("content");
                onOrderCreateFailed(content);
            } else if ("normal_exception".equals(type)) {   // handle normal exception
                String content = data.getStringExtra("content");
                onLimitError(content);
            } else if ("black_list".equals(type)) { // handle black list
                String content = data.getStringExtra("content");
                onBlackListError(content);
            } else if ("address_failed".equals(type)) {     // handle address failed
                String content = data.getStringExtra("content");
                getSubmitOrderBean().pay_code = data.getIntExtra("payCode", PayCode.UNKNOWN.getValue());
                onAddressError(content);
            } else if ("order_limit".equals(type)) {    // handle order limit
                String content = data.getStringExtra("content");
                onOrderLimitError(content);
            }
        }
        // Whether or not the password or phone setup succeeded, the preview is re-requested; on
        // success the presenter's invoice section is refreshed first.
        if (requestCode == REQUEST_PAY_PASSWORD) {
            if (resultCode == RESULT_OK) {
                refreshAdapter();
                requestSubmit(true);
            } else {
                requestSubmit(true);
            }
        }
    }

    /**
     * build submit order bean
     */
    private SubmitOrderBean buildSubmitBean() {
        // Builds a fresh request from the current state. Location and store come from
        // LocationHelper, address and pay code from the base bean, amounts from the presenter, and
        // the flags, vouchers and time from fields.
        SubmitOrderBean newSubmitBean = new SubmitOrderBean();
        SubmitOrderBean submitOrder = getSubmitOrderBean();
        // The coordinates are sent as strings by concatenating them with an empty string.
        newSubmitBean.lat = "" + LocationHelper.getInstance().latitude;
        newSubmitBean.lng = "" + LocationHelper.getInstance().longitude;
        newSubmitBean.store_id = LocationHelper.getInstance().getShopInfo().shopId;
        newSubmitBean.addrId = submitOrder.addrId;
        // Balance and card amounts come from the presenter's current text, or "0" before the
        // presenter exists, rather than from the last server reply.
        newSubmitBean.account_balance_used = getAccountBalanceUsed();
        newSubmitBean.shopping_card_used = getShoppingCardUsed();
        newSubmitBean.pay_code = submitOrder.pay_code;
        // Both flags travel with every preview. revokeDefaultVoucher is "1" after a manual voucher
        // choice, and removeChanged is "1" only for the resubmit from the continue dialog.
        newSubmitBean.revoke_default_voucher = revokeDefaultVoucher;
        newSubmitBean.is_remove_changed = removeChanged;
        // A delivery time is sent only when the user has picked one; setExpectedTime(null) drops
        // it from the request.
        if (expectedTime != null) {
            SubmitDeliveryTime deliveryTime = new SubmitDeliveryTime();
            deliveryTime.delivery_day = expectedTime.selected_date;
            deliveryTime.delivery_time = expectedTime.selected_time;
            newSubmitBean.delivery_time = deliveryTime;
        }
        newSubmitBean.vouchers = voucherIds;
        return newSubmitBean;
    }

    /**
     * build create order bean
     */
    private CreateOrderBean buildCreateOrderBean() {
        // Builds the final order from the last server preview rather than from the presenter.
        // Store, address, amounts and pay code are copied when those sections exist, and the
        // chosen delivery time is added.
        CreateOrderBean createBean = new CreateOrderBean();
        createBean.store_id = LocationHelper.getInstance().getShopInfo().shopId;
        // Before any successful preview only the store, time and vouchers are filled, so
        // validateOrder will find the address empty.
        if (submitResult != null) {
            if (submitResult.consignee_info != null) {
                createBean.addrId = submitResult.consignee_info.addrId;
            }
            if (submitResult.amount != null) {
                SubmitAmount amount = submitResult.amount;
                if (amount.coupon != null) {
                    createBean.vouchers = amount.coupon.vouchers;
                }
                if (amount.account_balance != null) {
                    createBean.account_balance_used = amount.account_balance.account_balance_used;
                }
                if (amount.shopping_card != null) {
                    createBean.shopping_card_used = amount.shopping_card.shopping_card_used;
                }
            }
            if (submitResult.order_pay != null) {
                createBean.pay_code = submitResult.order_pay.pay_code;
            }
        }
        if (expectedTime != null) {
            SubmitDeliveryTime deliveryTime = new SubmitDeliveryTime();
            deliveryTime.delivery_day = expectedTime.selected_date;
            deliveryTime.delivery_time = expectedTime.selected_time;
            createBean.delivery_time = deliveryTime;
        }
        // This assignment comes after the coupon copy above, so voucherIds ends up as the final
        // value even when it is null.
        createBean.vouchers = voucherIds;
        return createBean;
    }

    /**
     * get pay code
     */
    private int getPayCode() {
        // Returns the server's current pay code, or UNKNOWN when there is no preview or no payment
        // section.
        return submitResult != null && submitResult.order_pay != null ? submitResult.order_pay.pay_code
                : PayCode.UNKNOWN.getValue();
    }

    /**
     * Shows nothing when the reason text is null. The dismiss listener re-requests the preview on
     * every dismissal, including the one after the positive button, so confirming both opens the
     * settings flow and refreshes.
     */
    private void showSetPasswordDialog(String content) {
        if (content != null) {
            new MaterialDialog.Builder(
                    SubmitOrderActivity.this).content(content).positiveText(R.string.submit_go_activate).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                    checkPayPassword2();
                }
            }).dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestSubmit(true);
                }
            }).show();
        }
    }

    /**
     * 设置支付密码
     */
    private void checkPayPassword2() {
        // Loads the account settings and opens either the pay-password or the phone-binding
        // screen. Either screen reports back through REQUEST_PAY_PASSWORD.
        requestSettings(new ResponseCallback() {

            @Override
            public void onSucceed(int id, Object obj) {
                handleSettings(id, (SettingBean) obj);
            }

            private void handleSettings(int id, SettingBean bean) {
                super.onSucceed(id, bean);
                // jump to activity by type
                if (bean != null) {
                    // With no pay password and a bound phone, the password screen opens in mode 0
                    // with that phone.
                    if ("0".equals(bean.isSetPayPassword)
                            && !EmptyUtils.isEmpty(bean.bindPhone)) {
                        SetPayPwdActivity.startForResult(SubmitOrderActivity.this, REQUEST_PAY_PASSWORD, 0, bean.bindPhone, SetPayPwdActivity.FROM_SUBMIT);
                    } else if ("0".equals(bean.isSetPayPassword)
                            && EmptyUtils.isEmpty(bean.bindPhone)) {
                        // With no pay password and no bound phone, the password screen opens in
                        // mode 1.
                        SetPayPwdActivity.startForResult(SubmitOrderActivity.this, REQUEST_PAY_PASSWORD, 1, bean.bindPhone, SetPayPwdActivity.FROM_SUBMIT);
                    } else {
                        // Otherwise the phone-binding screen opens with an is_set_payword flag
                        // taken from the settings and a marker saying it was launched from order
                        // submission.
                        Bundle bundle = new Bundle();
                        if ("0".equals(bean.isSetPayPassword)) {
                            bundle.putInt("is_set_payword", 0);
                        } else {
                            bundle.putInt("is_set_payword", 1);
                        }
                        bundle.putString("from", BindPhoneActivity.FROM_SUBMITORDER);
                        BindPhoneActivity.startForResult(SubmitOrderActivity.this, REQUEST_PAY_PASSWORD, bundle);
                    }
                }
            }
        });
    }

    @Override
    protected void onOrderCreateFailed(String exceptionMsg) {
        // The dialog cannot be cancelled, so the user must press "modify time". That clears the
        // chosen time, scrolls to each SubmitTimeRow and marks it to show its picker, then
        // re-requests without a time.
        super.onOrderCreateFailed(exceptionMsg);
        if (exceptionMsg != null) {
            new MaterialDialog.Builder(
                    SubmitOrderActivity.this).content(exceptionMsg).positiveText(R.string.submit_modify_time).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    // clear the selected time and reopen the time row
                    if (submitAdapter != null) {
                        // Clearing the time first means buildSubmitBean omits delivery_time from
                        // the following request.
                        setExpectedTime(null);
                        for (int i = 0; i < submitAdapter.getCount(); i++) {
                            if (submitAdapter.getItem(i) instanceof SubmitTimeRow) {
                                SubmitTimeRow row = (SubmitTimeRow) submitAdapter.getItem(i);
                                listView.setSelection(i);
                                row.setPendingShow(true);
                            }
                        }
                    }
                    // Re-requests even when the presenter is null; in that case the stored time is
                    // left unchanged.
                    requestSubmit(true);
                }
            }).cancelable(false).show();
        }
    }

    @Override
    protected void onSubmitException(SubmitExceptionInfo exceptionInfo) {
        // Ignores details that have no goods list. When some goods remain the user may continue
        // without them; otherwise the only choice is going back.
        super.onSubmitException(exceptionInfo);
        if (exceptionInfo != null && exceptionInfo.exception_goods_list != null) {
            // Only the exact string "1" counts as goods remaining, so any other value, including
            // null, leads to the back-only dialog.
            if ("1".equals(exceptionInfo.hasGoodsRemain)) {
                showExceptionContinueDialog(exceptionInfo);
            } else {
                showExceptionBackDialog(exceptionInfo);
            }
        }
    }

    /**
     * Lists the changed goods under the server message in a dialog that cannot be cancelled. Its
     * only button returns to the previous screen, and nothing is shown if the message or list is
     * null.
     */
    private void showExceptionBackDialog(final SubmitExceptionInfo info) {
        if (info.ex_msg != null && info.exception_goods_list != null) {
            new MaterialDialog.Builder(SubmitOrderActivity.this)
                    .title((CharSequence) info.ex_msg).adapter(new TextListAdapter(SubmitOrderActivity.this, info.exception_goods_list), null)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            // The title size is set in the show listener because the title view is
                            // only reachable once the dialog is shown.
                            materialDialog.getTitleView().setTextSize(16);
                        }
                    }).negativeText(R.string.submit_back_to_cart).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    // Calls the superclass back, the same exit the other blocking dialogs use.
                    SubmitOrderActivity.super.back();
                }
            }).cancelable(false).show();
        }
    }

    /**
     * Same list dialog, with an extra button to submit anyway.
     */
    private void showExceptionContinueDialog(final SubmitExceptionInfo info) {
        if (info.ex_msg != null && info.exception_goods_list != null) {
            new MaterialDialog.Builder(SubmitOrderActivity.this)
                    .title((CharSequence) info.ex_msg).adapter(new TextListAdapter(SubmitOrderActivity.this, info.exception_goods_list), null)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            materialDialog.getTitleView().setTextSize(16);
                        }
                    }).negativeText(R.string.submit_back_to_cart).positiveText(R.string.submit_still_submit)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The next preview asks the server to drop the changed goods;
                            // applySubmitResult resets the flag once that reply succeeds.
                            removeChanged = "1";
                            requestSubmit(true);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            SubmitOrderActivity.super.back();
                        }
                    }).cancelable(false).show();
        }
    }

    @Override
    protected void onLimitError(String msg) {
        // Shows a blocking dialog whose only action returns to the cart, so the order cannot go on
        // after this error. A null message shows nothing.
        super.onLimitError(msg);
        if (msg != null) {
            new MaterialDialog.Builder(
                    SubmitOrderActivity.this).content(msg).positiveText(R.string.submit_back_to_cart)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            SubmitOrderActivity.super.back();
                        }
                    }).cancelable(false).show();
        }
    }

    @Override
    protected void onBlackListError(String msg) {
        // Shows a blocking confirm dialog that always leaves the screen, and nothing when the
        // message is null.
        super.onBlackListError(msg);
        if (msg != null) {
            new MaterialDialog.Builder(SubmitOrderActivity.this).content(msg).positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            SubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false).show();
        }
    }

    @Override
    protected void onAddressError(String msg) {
        // The dialog can be cancelled, so the preview is re-requested only when the user presses
        // confirm.
        super.onAddressError(msg);
        if (msg != null) {
            new MaterialDialog.Builder(SubmitOrderActivity.this).content(msg).positiveText(R.string.confirm).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                    requestSubmit(true);
                }
            }).show();
        }

    }

    @Override
    protected void onOrderLimitError(String msg) {
        // Titled hint dialog; confirming leaves the screen, but the dialog itself can still be
        // cancelled.
        super.onOrderLimitError(msg);
        if (msg != null) {
            new MaterialDialog.Builder(SubmitOrderActivity.this).title(R.string.hint).content(msg).positiveText(R.string.confirm).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    SubmitOrderActivity.super.back();
                }
            }).show();
        }
    }

    /**
     * Card amount for the next preview, taken from the presenter's getInvoiceText, or "0" before
     * the presenter exists.
     */
    private String getShoppingCardUsed() {
        return submitAdapter != null ? submitAdapter.getInvoiceText() : "0";
    }

    /**
     * Called after returning from the password or phone screens, before the preview is
     * re-requested.
     */
    private void refreshAdapter() {
        if (submitAdapter != null) {
            submitAdapter.refreshInvoice();
        }
    }

    /**
     * Balance amount for the next preview, taken from the presenter's getInvoiceHint, or "0"
     * before the presenter exists.
     */
    private String getAccountBalanceUsed() {
        return submitAdapter != null ? submitAdapter.getInvoiceHint() : "0";
    }

    /**
     * Read by both bean builders; null means no delivery time is sent.
     */
    public void setExpectedTime(ExpectedTimeData expectedTime) {
        this.expectedTime = expectedTime;
    }

    public ExpectedTimeData getExpectedTime() {
        return expectedTime;
    }

    @Override
    protected void onDestroy() {
        // The presenter's set-time state is refreshed before the base teardown runs.
        if (submitAdapter != null) {
            submitAdapter.refreshSetTime();
        }
        super.onDestroy();
    }

    /**
     * These views are bound in initViews and used from the scroll, pre-draw and network callbacks.
     */
    private ListView listView;
    private TextView addressText;
    private TextView sumText;
    private TextView submitButton;
    /**
     * Null until the first successful preview; every method that touches it checks for null.
     */
    private SubmitPresenter submitAdapter;
    /**
     * Latest server preview. It is the source for the final order bean, the total, the address
     * strip and the pay code.
     */
    private FMNetSubmit submitResult;
    private PriceFormatter priceFormatter;
    private ExpectedTimeData expectedTime;
    // flag indicates payment finished
    private boolean paymentFinished = false;
    /**
     * Tag of the event that marks the payment as finished; onResume closes the screen once the
     * flag is set.
     */
    private static final String PAYMENT_FINISH_TAG = "PAYMENT_FINISH_TAG";

    /**
     * Request codes for the child screens, each matched in onActivityResult.
     */
    private static final int REQUEST_PAYMENT = 0;
    private static final int REQUEST_VOUCHER = 1;
    private static final int REQUEST_ADDRESS_EDIT = 2;
    private static final int REQUEST_ADDRESS_SELECT = 3;
    private static final int REQUEST_EXCEPTION = 4;
    private static final int REQUEST_PAY_PASSWORD = 5;
    /**
     * Shared between server replies, the coupon screen and both bean builders, and may be null.
     */
    private ArrayList<String> voucherIds;
    /**
     * Becomes "1" after a manual voucher choice and is sent with each later preview.
     */
    private String revokeDefaultVoucher = "0";
    /**
     * "1" only between the continue dialog and the next successful preview.
     */
    private String removeChanged = "0";

}
