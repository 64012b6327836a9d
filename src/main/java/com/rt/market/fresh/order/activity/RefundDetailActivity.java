/*
 * Shows a refund's status, description lines, price breakdown and action buttons. The data comes
 * one of two ways. It can arrive as a serialized RefundDetail extra from startWithDetail, which
 * loadData renders at once. Or loadData fetches it by the refund id from startWithRefundId through
 * refundRequest and refundCallback. showRefundDetail then hands off to showStatus, showDescription
 * and showButtons, and each rebuilds its own section only when its part of the detail is
 * non-empty. Button clicks are dispatched on the OperationButton stored as each view's tag, and
 * the success extra turns off the tracking events.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.bean.FinishedInfo;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.RefundDetail;
import com.rt.market.fresh.order.bean.RefundPrice;
import com.rt.market.fresh.order.request.OrderRequestManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 退款详情
 */
@Instrumented
public class RefundDetailActivity extends BaseSearchActivity implements View.OnClickListener {

    //info
    private LinearLayout infoLayout;
    private TextView typeView;
    private TextView tipsView;
    private LinearLayout buttonLayout;

    /**
     * Set only when the detail was passed in through the intent; back() then reopens the order
     * detail screen for orderId instead of just finishing.
     */
    private boolean hasPageData;
    private RefundDetail refundDetail;
    /**
     * Only startWithDetail supplies this; a launch through startWithRefundId leaves it null.
     */
    private String orderId;
    private OrderRequestManager refundRequest = new OrderRequestManager(this);
    /**
     * Callback for the detail request: shows the loading indicator on start, stores and renders
     * the result on success, and toasts the server message on failure. In onResponseFinish it
     * dismisses loading and clears the entries of both detail endpoints.
     */
    private ResponseCallback refundCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int index, Object data) {
            // Goes through handleDetail, which stores the result in the activity field before
            // rendering, so later reads such as showRefundDetail see the fetched data.
            handleDetail(index, (RefundDetail) data);
        }

        @Override
        public void onRequestStart(int index) {
            super.onRequestStart(index);
            LoadingManager.getInstance().show(RefundDetailActivity.this, 0);
        }

        // Calls the base onSucceed itself, since the overriding onSucceed above does not, then
        // replaces the activity's refundDetail and renders it.
        public void handleDetail(int index, RefundDetail refundDetail) {
            super.onSucceed(index, refundDetail);
            RefundDetailActivity.this.refundDetail = refundDetail;
            if (EmptyUtils.isEmpty(RefundDetailActivity.this.refundDetail.refundId)) {
                refundId = RefundDetailActivity.this.refundDetail.refundId;
            }
            showRefundDetail();
        }

        @Override
        public void onFailed(int index, int errCode, String errMsg) {
            super.onFailed(index, errCode, errMsg);
            ToastUtil.showShort(errMsg);
        }

        @Override
        public void onResponseFinish(int index) {
            super.onResponseFinish(index);
            LoadingManager.getInstance().dismiss(RefundDetailActivity.this, false);
            refundRequest.clearRequests(AppContext.getInstance().wirelessAPI.refundDetail, AppContext.getInstance().wirelessAPI.refundDetailGood);
        }
    };
    /**
     * Read from the intent. RefundingActivity passes true for whole-order results and false for
     * single-item results; while it is true, trackStatusClick and the phone button record nothing.
     */
    private boolean success;
    /**
     * Sent as the tracked content in both tracking events, and used by loadData to fetch the
     * detail when none was passed in.
     */
    private String refundId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);

        titleBar.setTitle(getString(R.string.refund_detail_title));
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // "page" holds a serialized RefundDetail from startWithDetail, while "refundId" comes from
        // startWithRefundId; a missing extra leaves its field null, and success defaults to false.
        refundDetail = (RefundDetail) intent.getSerializableExtra("page");
        success = intent.getBooleanExtra("success",false);
        refundId = intent.getStringExtra("refundId");
        orderId = intent.getStringExtra("orderId");
    }

    @Override
    protected void initViews() {
        super.initViews();

        infoLayout = (LinearLayout) findViewById(R.id.ll_refund_detail_info);
        typeView = (TextView) findViewById(R.id.tv_refund_detail_type);
        tipsView = (TextView) findViewById(R.id.tv_refund_detail_tips);
        ((View) tipsView.getParent()).setVisibility(View.GONE);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_refund_detail_button);
    }

    @Override
    protected boolean isDeferredInit() {
        // Deferred init is asked for only when no detail was passed; with a ready detail this
        // returns false whatever the base class says.
        return EmptyUtils.isEmpty(refundDetail) && super.isDeferredInit();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A passed-in detail is rendered without any request; only when it is missing and a refund
        // id exists is the detail fetched; with neither, the page stays empty.
        if (!EmptyUtils.isEmpty(refundDetail)) {
            hasPageData = true;
            if (EmptyUtils.isEmpty(refundDetail.refundId)) {
                refundId = refundDetail.refundId;
            }
            showRefundDetail();
        } else if (!EmptyUtils.isEmpty(refundId)) {
            refundRequest.loadRefundDetail(refundId, RefundDetail.class, refundCallback);
        }
    }

    /**
     * Each section renders only when its data is non-empty, so a detail without statusInfo leaves
     * the status block hidden as initViews set it.
     */
    private void showRefundDetail() {
        //status
        if (!EmptyUtils.isEmpty(refundDetail.statusInfo)) {
            showStatus(refundDetail.statusInfo);
        }

        //info
        if (!EmptyUtils.isEmpty(refundDetail.descInfo)) {
            showDescription(refundDetail.descInfo, refundDetail.priceInfo);
        }

        //button
        if (!EmptyUtils.isEmpty(refundDetail.btns)) {
            showButtons(refundDetail.btns);
        }
    }

    /**
     * Picks an icon and a tracking position from the status type. -100 and -2 get the cancel icon
     * and 100 the success icon. For tracking, -1 and 0 use position 1, 2 and 3 use themselves, 100
     * uses 4 and -2 uses 5. -100 records nothing, and unknown types show only the text. Icons are
     * bounded to 23dp square because setCompoundDrawables draws with the drawable's own bounds.
     */
    private void showStatus(FinishedInfo info) {
        switch (info.type) {
            case -100:
                int h0 = ConvertUtil.getInstance().dpToPx(this, 23F);
                Drawable d0 = ContextCompat.getDrawable(this, R.drawable.order_cancel);
                d0.setBounds(0, 0, h0, h0);
                typeView.setCompoundDrawables(d0, null, null, null);
                break;
            case -2:
                trackStatusClick(String.valueOf(5));
                int h1 = ConvertUtil.getInstance().dpToPx(this, 23F);
                Drawable d1 = ContextCompat.getDrawable(this, R.drawable.order_cancel);
                d1.setBounds(0, 0, h1, h1);
                typeView.setCompoundDrawables(d1, null, null, null);
                break;
            case -1:
            case 0:
                trackStatusClick(String.valueOf(1));
                break;
            case 2:
                trackStatusClick(String.valueOf(2));
                break;
            case 3:
                trackStatusClick(String.valueOf(3));
                break;
            case 100:
                trackStatusClick(String.valueOf(4));
                int h2 = ConvertUtil.getInstance().dpToPx(this, 23F);
                Drawable d2 = ContextCompat.getDrawable(this, R.drawable.order_success);
                d2.setBounds(0, 0, h2, h2);
                typeView.setCompoundDrawables(d2, null, null, null);
                break;
            default:
                break;
        }
        // The text is set for every type, including those that get no icon.
        typeView.setText(info.value);

        // The container height depends on the notice: 45dp for the title alone, or 65dp with the
        // notice line shown beneath it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((View) tipsView.getParent()).getLayoutParams();
        if (EmptyUtils.isEmpty(info.notice)) {
            tipsView.setVisibility(View.GONE);
            layoutParams.height = ConvertUtil.getInstance().dpToPx(this, 45F);
        } else {
            layoutParams.height = ConvertUtil.getInstance().dpToPx(this, 65F);
            tipsView.setText(info.notice);
            tipsView.setVisibility(View.VISIBLE);
        }
        ((View) tipsView.getParent()).setLayoutParams(layoutParams);
        ((View) tipsView.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds infoLayout with one 14dp black row per description line. When priceInfo exists it
     * then adds a total row, followed by grey lines for real pay, card return and balance return;
     * each of these appears only if its amount parses as a positive number.
     */
    private void showDescription(ArrayList<String> values, RefundPrice priceInfo) {
        // Clears the rows from an earlier render so that rendering again does not duplicate them.
        infoLayout.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int size = values.size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Every row gets a bottom border except the last description line when no price block
            // follows; with three lines and no priceInfo, rows 0 and 1 get borders and row 2 does
            // not.
            if (i + 1 < size || i + 1 == size && !EmptyUtils.isEmpty(priceInfo)) {
                textView.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_refund_detail_bottom_border));
            }
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(values.get(i));
            textView.setPadding(0, ConvertUtil.getInstance().dpToPx(this, 12F), 0, ConvertUtil.getInstance().dpToPx(this, 12F));

            infoLayout.addView(textView, layoutParams);
        }

        if (!EmptyUtils.isEmpty(priceInfo)) {
            TextView textView = new TextView(this);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(getString(R.string.refund_detail_total, priceInfo.totalPrice));
            textView.setPadding(0, ConvertUtil.getInstance().dpToPx(this, 12F),
                0, ConvertUtil.getInstance().dpToPx(this, 12F));

            infoLayout.addView(textView, layoutParams);

            // The grey detail lines share these params, whose 6dp bottom margin spaces them
            // tightly under the total.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(0, 0, 0, ConvertUtil.getInstance().dpToPx(this, 6F));

            boolean hasBottom = false;
            // An amount such as "0.00" or a non-numeric string fails isPositiveAmount, so the line
            // is left out.
            if (!EmptyUtils.isEmpty(priceInfo.realPay) && isPositiveAmount(priceInfo.realPay)) {
                hasBottom = true;
                textView = new TextView(this);
                textView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setIncludeFontPadding(false);
                textView.setText(getString(R.string.refund_detail_real, priceInfo.realPay));

                infoLayout.addView(textView, layoutParams1);
            }

            if (!EmptyUtils.isEmpty(priceInfo.cardReturn) && isPositiveAmount(priceInfo.cardReturn)) {
                hasBottom = true;
                textView = new TextView(this);
                textView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setIncludeFontPadding(false);
                textView.setText(getString(R.string.refund_detail_card, priceInfo.cardReturn));

                infoLayout.addView(textView, layoutParams1);
            }

            if (!EmptyUtils.isEmpty(priceInfo.balanceReturn) && isPositiveAmount(priceInfo.balanceReturn)) {
                hasBottom = true;
                textView = new TextView(this);
                textView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setIncludeFontPadding(false);
                textView.setText(getString(R.string.refund_detail_balance, priceInfo.balanceReturn));

                infoLayout.addView(textView, layoutParams1);
            }

            // The 5dp spacer is added only when at least one detail line was added, giving that
            // block bottom room.
            if (hasBottom) {
                View bottomView = new View(this);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtil.getInstance().dpToPx(this, 5F));
                infoLayout.addView(bottomView, layoutParams2);
            }
        }
    }

    /**
     * Parses with Double.valueOf and returns true only for a value above zero; any exception is
     * caught and gives false, so "12.5" yields true while "0", "-3" or "abc" yield false.
     */
    private boolean isPositiveAmount(String amount) {
        boolean flag = false;
        try {
            double d = Double.valueOf(amount);
            if (d > 0) {
                flag = true;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return flag;
    }

    /**
     * A single button is drawn at full width (screen width minus 24dp) with a 35dp top margin. Two
     * or more are drawn 90dp wide, 20dp apart, with a 25dp top margin. Each background is a
     * rounded rectangle with a 0.5dp stroke, using colors parsed from the button's strings.
     */
    private void showButtons(ArrayList<OperationButton> btns) {
        int lineWidth = ConvertUtil.getInstance().dpToPx(this, 0.5F);
        int radius = ConvertUtil.getInstance().dpToPx(this, 5F);

        buttonLayout.removeAllViews();

        int size = btns.size();
        // Color.parseColor throws IllegalArgumentException for an unparseable color; the catch
        // then stops adding the remaining buttons and keeps those already added.
        try {
            if (size == 1) {
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                layoutParams3.setMargins(0, ConvertUtil.getInstance().dpToPx(this, 35F), 0, 0);
                buttonLayout.setLayoutParams(layoutParams3);

                OperationButton button = btns.get(0);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(radius);
                gradientDrawable.setStroke(lineWidth, Color.parseColor(button.edgeColor));
                gradientDrawable.setColor(Color.parseColor(button.bgColor));
                TextView btnTextView = new TextView(this);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) (DeviceInfo.getInstance().getWidth() - ConvertUtil.getInstance().dpToPx(this, 24F)), ConvertUtil.getInstance().dpToPx(this, 39F));
                btnTextView.setTextColor(Color.parseColor(button.textColor));
                btnTextView.setText(button.value);
                btnTextView.setGravity(Gravity.CENTER);
                btnTextView.setBackgroundDrawable(gradientDrawable);
                btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // The tag carries the OperationButton, so onClick can read its type and href.
                btnTextView.setTag(button);
                btnTextView.setOnClickListener(this);
                buttonLayout.addView(btnTextView, linearLayoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                layoutParams3.setMargins(0, ConvertUtil.getInstance().dpToPx(this, 25F), 0, 0);
                buttonLayout.setLayoutParams(layoutParams3);

                for (int i = 0; i < size; i++) {
                    OperationButton button = btns.get(i);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(radius);
                    gradientDrawable.setStroke(lineWidth, Color.parseColor(button.edgeColor));
                    gradientDrawable.setColor(Color.parseColor(button.bgColor));
                    TextView btnTextView = new TextView(this);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ConvertUtil.getInstance().dpToPx(this, 90F), ConvertUtil.getInstance().dpToPx(this, 39F));
                    if (i > 0) {
                        linearLayoutParams.setMargins(ConvertUtil.getInstance().dpToPx(this, 20F), 0, 0, 0);
                    }
                    btnTextView.setTextColor(Color.parseColor(button.textColor));
                    btnTextView.setText(button.value);
                    btnTextView.setGravity(Gravity.CENTER);
                    btnTextView.setBackgroundDrawable(gradientDrawable);
                    btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    btnTextView.setTag(button);
                    btnTextView.setOnClickListener(this);
                    buttonLayout.addView(btnTextView, linearLayoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void back() {
        // Set only for a passed-in detail; a fetched detail just closes this screen.
        if (hasPageData) {
            OrderDetailActivity.startClearTop(this, orderId);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same route as the title bar's back action.
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still outstanding when the screen is destroyed.
        refundRequest.cancelAllRequests();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        OperationButton button = (OperationButton) v.getTag();
        // Type 4 calls the store phone at button.href and, unless success is set, records a type-2
        // tracking event. Type 12 opens the order list with type 4, and other types do nothing.
        switch (button.type) {
            case 4:
                refundRequest.callStorePhone(this, button.href);
                if(!success){
                    Track track = new Track();
                    track.setPage_id("28").setPage_col("100136").setTrack_type("2")
                            .setCol_pos_content(refundId);
                    TrackHelper.recordTrack(track);
                }
                break;
            case 12:
                OrderListActivity.launchByType(this, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Records a type-1 event on page 28 with the given position and the refund id; nothing is
     * recorded when success is true.
     */
    private void trackStatusClick(String type){
        if(!success){
            Track track = new Track();
            track.setPage_id("28").setPage_col("100135").setTrack_type("1")
                    .setCol_position(type).setCol_pos_content(refundId);
            TrackHelper.recordTrack(track);
        }
    }

    /**
     * Launches in fetch mode with no detail, no order id and success false, so back() just
     * finishes.
     */
    public static void startWithRefundId(Context context, String refundId) {
        final Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("refundId", refundId);
        context.startActivity(intent);
    }

    /**
     * Launches with a ready detail; loadData renders it without a request, and back() reopens the
     * order detail for orderId.
     */
    public static void startWithDetail(Context context, RefundDetail refundDetail, String orderId, boolean success) {
        final Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("page", refundDetail);
        intent.putExtra("orderId", orderId);
        intent.putExtra("success",success);
        context.startActivity(intent);
    }
}
