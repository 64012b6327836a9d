/*
 * Lets the user type a coupon code and redeem it. The code watcher enables the exchange control
 * only while the input has text, and a click sends the code through CouponManager to the shared
 * requestCallback. That callback shows a loading view for the life of the request and toasts the
 * message on failure. On success it opens a dialog listing the received vouchers. The dialog's
 * buttons go home, go to the cart, go to the coupon list or clear the input, depending on how many
 * vouchers came back and of which type.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.adapter.coupon.CouponListAdapter;
import com.rt.market.fresh.center.bean.ExchangeCouponResponse;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.request.CouponManager;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 优惠券兑换界面
 */
@Instrumented
public class CouponExchangeActivity extends AccountOutActivity {

    /**
     * The input and the exchange control are public fields, assigned in initViews and read by the
     * watcher and the dialog's close handler.
     */
    public ClearEditText codeInput;
    public TextView exchangeButton;
    /**
     * When true, back() reopens the coupon list after the base back handling.
     */
    private boolean shouldReturnToCoupon = false; // 返回时是否打开优惠券列表

    public static void start(Context context) {
        Intent intent = new Intent(context, CouponExchangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_exchange;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.exchange_coupon_title));
    }

    @Override
    protected void initViews() {
        super.initViews();
        codeInput = (ClearEditText) findViewById(R.id.edt_coupon_code);
        // A TextView serves as the exchange button; updateExchangeButton toggles its enabled
        // state.
        exchangeButton = (TextView) findViewById(R.id.tv_exchange);

        // The watcher re-checks the input after every edit, so the control's enabled state follows
        // the text.
        codeInput.setOnTextWatcher(new CouponCodeWatcher());
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CouponExchangeActivity.class);
                // The raw input text is sent as typed, with no trimming.
                exchangeCode(codeInput.getText().toString());
            }
        });
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        Track track = new Track();
        track.setPage_id("58").setTrack_type("1").setPage_col("106005");
        TrackHelper.recordTrack(track);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    private void exchangeCode(String coupon) {
        // Results return through the shared requestCallback field rather than a per-call callback.
        CouponManager.getInstance().exchangeCoupon(coupon, requestCallback);
    }

    /**
     * Call order per request: onRequestStart shows the loading view, then onSucceed or onFailed
     * runs, and onResponseFinish dismisses the loading view.
     */
    private ResponseCallback requestCallback = new ResponseCallback<ExchangeCouponResponse>() {

        @Override
        public void onSucceed(int code, ExchangeCouponResponse response) {
            super.onSucceed(code, response);
            // An empty response ends the request silently, with no dialog and no toast.
            if (EmptyUtils.isEmpty(response)) {
                return;
            }
            showResultDialog(response);
        }

        @Override
        public void onFailed(int code, int type, String message, ExchangeCouponResponse response) {
            super.onFailed(code, type, message, response);
            // A failure shows the message passed to onFailed as a long toast, and the input is
            // kept so the user can retry.
            ToastUtil.showLong(message);
        }

        @Override
        public void onRequestStart(int requestCode) {
            super.onRequestStart(requestCode);
            LoadingManager.getInstance().show(CouponExchangeActivity.this, 0);
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);
            LoadingManager.getInstance().dismiss(CouponExchangeActivity.this, false);
        }
    };

    public void showResultDialog(ExchangeCouponResponse response){
        // Without vouchers no dialog is opened at all.
        if (EmptyUtils.isEmpty(response.voucher)){
            return;
        }
        // The dialog is shown first and its custom view filled afterwards. The transparent
        // background and divider leave only the custom layout visible.
        buildResultView(new MaterialDialog.Builder(this)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .autoDismiss(true)
                .customView(R.layout.exchange_layout_coupon, false)
                .backgroundColor(getResources().getColor(android.R.color.transparent))
                .dividerColor(getResources().getColor(android.R.color.transparent))
                .show(), response.noticeMsg, response.voucher);
    }

    /**
     * Binds the tip text and a list of the vouchers into the dialog's custom layout, then wires
     * its three buttons, and returns that layout.
     */
    public View buildResultView(final MaterialDialog dialog, String tip, final ArrayList<SingleCoupon> list){
        final PriceFormatter priceFormatter = new PriceFormatter(this);
        RelativeLayout layout = (RelativeLayout) dialog.getCustomView();
        TextView tipView = (TextView) layout.findViewById(R.id.tv_tip);
        RecyclerView rv_coupon_list = (RecyclerView) layout.findViewById(R.id.rv_coupon_list);
        rv_coupon_list.setLayoutManager(new LinearLayoutManager(this));
        rv_coupon_list.setAdapter(new CouponListAdapter(this,list,priceFormatter));
        tipView.setText(tip);
        Button button = (Button) layout.findViewById(R.id.btn_go_home);
        // btn_go_home depends on the list. Empty goes home and finishes. More than one goes home
        // but keeps this screen. Exactly one depends on voucherType: "0" goes home and "1" goes to
        // the cart, both finishing. Any other type keeps the layout's default text and gets no
        // listener.
        if (EmptyUtils.isEmpty(list)){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CouponExchangeActivity.class);
                    MainActivity.startHomeTab(CouponExchangeActivity.this);
                    dialog.dismiss();
                    finish();
                }
            });
        }else if (list.size() > 1){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CouponExchangeActivity.class);
                    MainActivity.startHomeTab(CouponExchangeActivity.this);
                    dialog.dismiss();
                }
            });
        }else {
            // With a single voucher, only its voucherType decides the label and the target.
            if ("0".equals(list.get(0).voucherType)){
                button.setText(getString(R.string.my_recharge_go_home));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CouponExchangeActivity.class);
                        MainActivity.startHomeTab(CouponExchangeActivity.this);
                        dialog.dismiss();
                        finish();
                    }
                });
            }else if ("1".equals(list.get(0).voucherType)){
                button.setText(getString(R.string.my_recharge_go_cart));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CouponExchangeActivity.class);
                        // Opens the cart with the single voucher's voucherSn, so the cart receives
                        // that voucher.
                        CartActivity.startWithVoucher(CouponExchangeActivity.this,list.get(0).voucherSn);
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }

        // Dismisses the dialog and calls onCouponListFinish before starting a fresh
        // CouponActivity; this screen is not finished.
        layout.findViewById(R.id.btn_go_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CouponExchangeActivity.class);
                dialog.dismiss();
                AppCache.getInstance().onCouponListFinish();
                CouponActivity.start(CouponExchangeActivity.this);
            }
        });
        // Closing clears the input; the watcher then sees empty text and disables the exchange
        // control, ready for a new code.
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CouponExchangeActivity.class);
                dialog.dismiss();
                codeInput.setText("");
            }
        });
        return layout;
    }

    private void updateExchangeButton() {
        // Enabled state depends only on the text being non-empty; whitespace alone still counts as
        // text.
        if (!EmptyUtils.isEmpty(codeInput.getText().toString())) {
            exchangeButton.setEnabled(true);
        } else {
            exchangeButton.setEnabled(false);
        }
    }

    /**
     * Only afterChanged does anything, so the button is updated once per edit, after the text is
     * final.
     */
    private class CouponCodeWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterChanged(Editable s) {
            updateExchangeButton();
        }
    }

    @Override
    public void back() {
        super.back();
        // Checked after super.back, so the coupon list is started once the base back handling has
        // already run.
        if (shouldReturnToCoupon){
            AppCache.getInstance().onCouponListFinish();
            CouponActivity.start(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the same steps as Activity's default touch dispatch: signal user interaction on
        // each press, let the window handle the event, and fall back to onTouchEvent when nothing
        // consumed it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
