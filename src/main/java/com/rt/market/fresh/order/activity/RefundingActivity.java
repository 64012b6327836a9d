/*
 * Lets the user choose what to refund, for a whole order or for a single item, and submit the
 * request. loadData sends one order-cancellation request and hands the response to
 * RefundPresenter. The presenter reports the chosen count, reason text and index back through the
 * CountListener methods, which update quantity, reason and subQuantity and recolor the submit
 * button. A whole order (empty goodsId) needs quantity above zero, and a single item also needs
 * subQuantity above zero; a successful submission opens RefundDetailActivity.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.action.CountListener;
import com.rt.market.fresh.order.refund.RefundPresenter;
import com.rt.market.fresh.order.bean.RefundDetail;
import com.rt.market.fresh.order.bean.RefundOrder;
import com.rt.market.fresh.order.request.OrderRequestManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 退款
 */
@Instrumented
public class RefundingActivity extends BaseSearchActivity implements CountListener {

    //list
    private RefundPresenter adapter;
    private Button requestButton;

    private String orderId;
    private String goodsId;
    private String orderItemId;
    private String reason;
    /**
     * Both start at -1 until the presenter reports a value, so both submission and the active
     * button color stay off until then.
     */
    private int quantity = -1;
    private int subQuantity = -1;

    /**
     * Taken from the loaded order's waveTime; when it is nonzero, a whole-order submission first
     * asks for confirmation in a dialog.
     */
    private boolean hasWaveTime = false;
    private OrderRequestManager refundRequest = new OrderRequestManager(this);
    private ResponseCallback refundCallback = new ResponseCallback() {
        @Override
        public void onRequestStart(int index) {
            super.onRequestStart(index);
            LoadingManager.getInstance().show(RefundingActivity.this, 0);
        }

        @Override
        public void onSucceed(int index, Object data) {
            super.onSucceed(index, data);
            // Index 1006 and 1007 both feed the presenter, in modes 2 and 1, and 1006 also sets
            // hasWaveTime. 1008 is the whole-order submission and opens the detail screen with
            // success true. 1009 is the single-item submission and passes false, so the detail
            // screen only tracks events for single items.
            switch (index) {
                case 1006:
                    RefundOrder refundOrder = (RefundOrder) data;
                    hasWaveTime = refundOrder.waveTime != 0;
                    adapter.showRefund(refundOrder, 2);
                    break;
                case 1007:
                    adapter.showRefund((RefundOrder) data, 1);
                    break;
                case 1008:
                    RefundDetailActivity.startWithDetail(RefundingActivity.this, (RefundDetail) data, orderId,true);
                    trackPageClick("27", "100134");
                    break;
                case 1009:
                    RefundDetailActivity.startWithDetail(RefundingActivity.this, (RefundDetail) data, orderId,false);
                    break;
            }
        }

        @Override
        public void onFailed(int index, int errCode, String errMsg) {
            super.onFailed(index, errCode, errMsg);
            ToastUtil.showShort(errMsg);
        }

        @Override
        public void onResponseFinish(int index) {
            super.onResponseFinish(index);
            // Dismisses loading, then clears the request entry that matches the finished index.
            LoadingManager.getInstance().dismiss(RefundingActivity.this, true);

            switch (index) {
                case 1006:
                case 1007:
                    refundRequest.clearRequests(AppContext.getInstance().wirelessAPI.orderCancellationRequest);
                    break;
                case 1008:
                    refundRequest.clearRequests(AppContext.getInstance().wirelessAPI.orderCancellationApplywhole);
                    break;
                case 1009:
                    refundRequest.clearRequests(AppContext.getInstance().wirelessAPI.orderCancellationApply);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refunding;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);

        titleBar.setTitle(getString(R.string.refunding_title));
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        orderId = intent.getStringExtra("orderId");
        goodsId = intent.getStringExtra("goodsId");
        orderItemId = intent.getStringExtra("oId");
        // An empty goodsId means a whole-order refund, tracked as page 26; otherwise it is a
        // single-item refund, tracked as page 25.
        if(EmptyUtils.isEmpty(goodsId)){
            trackPageClick("26","100133");
        }else {
            trackPageClick("25", "100132");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_refund);
        adapter = new RefundPresenter(this, this);
        recyclerView.setAdapter(adapter);

        requestButton = (Button) findViewById(R.id.btn_refund_request);
        // Starts grey because nothing is chosen yet; updateButtonState switches it to the main
        // color once the choice is valid.
        requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RefundingActivity.class);
                submitRefund();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The same request serves both modes; goodsId and orderItemId may be null for a whole
        // order.
        refundRequest.requestOrderCancellation(orderId, goodsId, orderItemId, RefundOrder.class, refundCallback);
    }

    /**
     * Does nothing when the current choice is invalid. A whole order needs quantity above zero and
     * may first show the wave-time dialog. A single item needs both quantity and subQuantity above
     * zero and sends them together with orderItemId.
     */
    private void submitRefund() {
        if (EmptyUtils.isEmpty(goodsId)) {
            if (quantity > 0) {
                if (hasWaveTime) {
                    new MaterialDialog.Builder(this)
                            .content(R.string.refunding_wave)
                            .positiveText(R.string.refunding_confirm_request)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog materialDialog) {
                                    super.onPositive(materialDialog);
                                    refundRequest.applyWholeOrderCancellation(orderId, quantity, reason, RefundDetail.class, refundCallback);
                                }
                            }).show();
                } else {
                    refundRequest.applyWholeOrderCancellation(orderId, quantity, reason, RefundDetail.class, refundCallback);
                }
            }
        } else {
            if (quantity > 0 && subQuantity > 0) {
                refundRequest.applyOrderCancellation(orderId, orderItemId, subQuantity, quantity, reason, RefundDetail.class, refundCallback);
            }
        }
    }

    /**
     * Uses the same checks as submitRefund, so the button color shows whether a tap would submit.
     */
    private void updateButtonState() {
        if (EmptyUtils.isEmpty(goodsId)) {
            if (quantity > 0) {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main));
            } else {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));
            }
        } else {
            if (quantity > 0 && subQuantity > 0) {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main));
            } else {
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));
            }
        }
    }

    @Override
    public void onCount(int count) {
        // The count chosen in the presenter becomes the refund quantity, and the button is
        // recolored to match.
        this.quantity = count;
        updateButtonState();
    }

    @Override
    public void onText(String value) {
        this.reason = value;
    }

    @Override
    public void onIndex(int index) {
        // Stores the reported index as subQuantity, which single-item submissions also require to
        // be above zero.
        this.subQuantity = index;
        updateButtonState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refundRequest.cancelAllRequests();
    }

    /**
     * Records a type-1 event for the given page and column, with orderId as its content.
     */
    private void trackPageClick(String pageId, String columnId) {
        Track track = new Track();
        track.setPage_id(pageId).setPage_col(columnId).setTrack_type("1")
                .setCol_pos_content(orderId);
        TrackHelper.recordTrack(track);
    }

    /**
     * goodsId may be empty to request a whole-order refund; oId becomes orderItemId for
     * single-item requests.
     */
    public static void startRefunding(Activity activity, String orderId, String goodsId, String oId) {
        final Intent intent = new Intent(activity, RefundingActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("oId", oId);
        activity.startActivity(intent);
    }
}
