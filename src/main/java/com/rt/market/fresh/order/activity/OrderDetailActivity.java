/*
 * Displays one order's details in a pull-to-refresh list and builds a bottom bar of action buttons
 * from the server's button list. Requests go through OrderRequestManager, and a single
 * ResponseCallback sorts the results by request-type code. Detail results (1003 from
 * pull-to-refresh, 1005 on first load) fill the adapter, rebuild the button bar and toggle the
 * share icon. They also store orderDetail, which payOrder and onUpdate read, so those methods need
 * a detail response to have arrived first. Button clicks are routed by OperationButton.type to
 * pay, cancel, shop-cart, phone or refund flows. A payment-finish event sets a flag that makes
 * onResume close the page.
 */
package com.rt.market.fresh.order.activity;

import com.alibaba.fastjson.JSON;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.action.StatusListener;
import com.rt.market.fresh.order.detail2.OrderDetailPresenter;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.OrderDetail;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.bean.ReBuy;
import com.rt.market.fresh.order.request.OrderRequestManager;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/*订单详情页面*/
@Instrumented
public class OrderDetailActivity extends AccountOutActivity implements View.OnClickListener, StatusListener {
    /**
     * Extra key that start and startClearTop write and parseIntent reads back as the order id.
     */
    public static final String ORDER_ID = "orderId";

    private PullToRefreshRecyclerView refreshView;
    private OrderDetailPresenter adapter;
    private LinearLayout operationBar;
    private View shareView;
    /**
     * Set only by the PAYMENT_FINISH_TAG subscription made in loadData; once true, the next
     * onResume finishes this activity.
     */
    private boolean paymentFinished = false;
    /**
     * Replaced on every 1003/1005 success and null before the first one; payOrder and onUpdate
     * read its fields without a null check.
     */
    private OrderDetail orderDetail;
    private String orderId;
    /**
     * Issues every request this page makes, and its cancelAllRequests call in onDestroy drops
     * whatever is still pending.
     */
    private OrderRequestManager presenter = new OrderRequestManager(this);

    /**
     * One callback serves every request, so each override switches on reqType: 1003 and 1005 are
     * detail loads, 1004 is order cancellation and 1010 carries a ReBuy result.
     */
    private ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onRequestStart(int reqType) {
            super.onRequestStart(reqType);
            // Only 1004, 1005 and 1010 show the blocking loading overlay; a 1003 refresh relies on
            // the pull-to-refresh header instead.
            switch (reqType) {
                case 1004:
                case 1005:
                case 1010:
                    LoadingManager.getInstance().show(OrderDetailActivity.this, 0);
                    break;
            }
        }

        @Override
        public void onSucceed(int reqType, Object data) {
            super.onSucceed(reqType, data);
            switch (reqType) {
                case 1003:
                case 1005: {
                    // 二级页面详情
                    orderDetail = (OrderDetail) data;
                    adapter.showDetail(orderDetail);
                    // An empty button list just clears the bar, because the loop inside
                    // renderOperationButtons never runs.
                    renderOperationButtons(orderDetail.btns);
                    // The share icon is shown only when isShowRed is exactly 1; any other value
                    // hides it.
                    shareView.setVisibility(orderDetail.isShowRed == 1 ? View.VISIBLE : View.GONE);
                    break;
                }

                case 1004: {
                    // 取消订单
                    FMResponse resp = null;
                    try {
                        // The cancel response is parsed from its text form; if parsing throws,
                        // resp stays null, so neither a toast nor a reload happens.
                        resp = JSON.parseObject(data.toString(), FMResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resp != null) {
                        ToastUtil.showShort(resp.errorDesc);
                        // errorCode 0 means the cancel succeeded: the detail is reloaded as 1003,
                        // which shows no overlay, and the single order is reloaded as an
                        // OrderList.
                        if (resp.errorCode == 0) {
                            requestData(1003);
                            presenter.loadSingleOrder(orderId, OrderList.class);
                        }
                    }
                    break;
                }

                case 1010: {
                    ReBuy reBuy = (ReBuy) data;
                    if (reBuy != null) {
                        // in_code 3 adds a toast with pop_msg, but any non-null ReBuy opens the
                        // cart.
                        if (reBuy.in_code == 3) {
                            ToastUtil.showShort(reBuy.pop_msg);
                        }
                        CartActivity.start(OrderDetailActivity.this);
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(int reqType, int errType, String errorDesc) {
            super.onFailed(reqType, errType, errorDesc);
            // Failures only show errorDesc; the overlay or refresh header is still reset in
            // onResponseFinish, which runs for every request type.
            ToastUtil.showShort(errorDesc);
        }

        @Override
        public void onResponseFinish(int reqType) {
            super.onResponseFinish(reqType);
            // Each case undoes the indicator its request started, either the refresh header or the
            // overlay, then clears queued requests for the matching API; an unknown type resets
            // both indicators.
            switch (reqType) {
                case 1003: {
                    refreshView.onRefreshComplete();
                    presenter.clearRequests(AppContext.getInstance().wirelessAPI.orderDetail);
                    break;
                }

                case 1010: {
                    LoadingManager.getInstance().setVisible(OrderDetailActivity.this, false);
                    presenter.clearRequests(AppContext.getInstance().wirelessAPI.adminshopcart);
                    break;
                }

                case 1004: {
                    LoadingManager.getInstance().setVisible(OrderDetailActivity.this, false);
                    presenter.clearRequests(AppContext.getInstance().wirelessAPI.orderCancel);
                    break;
                }

                case 1005: {
                    LoadingManager.getInstance().setVisible(OrderDetailActivity.this, false);
                    presenter.clearRequests(AppContext.getInstance().wirelessAPI.orderDetail);
                    break;
                }

                default: {
                    refreshView.onRefreshComplete();
                    LoadingManager.getInstance().setVisible(OrderDetailActivity.this, false);
                    break;
                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // A missing extra leaves orderId null, and that null is then sent with every request.
        orderId = intent.getStringExtra(ORDER_ID);
        Track track = new Track();
        // Records a page-view track event carrying the order id.
        track.setPage_id("23")
                .setPage_col("100126")
                .setTrack_type("1")
                .setCol_pos_content(orderId);
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.order_detail);
        addHomeButton(titleBar);
    }

    @Override
    protected void initViews() {
        super.initViews();

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.rv_order_detail);
        refreshView.setCustomHead(new TextPtrHeader());
        operationBar = (LinearLayout) findViewById(R.id.ll_od_operation_bar);
        shareView = findViewById(R.id.iv_od_share);
        shareView.setOnClickListener(this);

        // The list adapter receives this activity twice, as context and as StatusListener, so its
        // item actions call back into onUpdate, onError and onFinish.
        adapter = new OrderDetailPresenter(this, this);
        ((RecyclerView) refreshView.getRefreshableView()).setAdapter(adapter);
        // Pull-to-refresh uses type 1003, so no overlay appears and onResponseFinish ends the
        // refresh animation.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestData(1003);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load uses 1005 so that the blocking overlay covers the empty page until
        // details arrive.
        requestData(1005);
        subscribeEvent(new CommonBean("PAYMENT_FINISH_TAG") {
            @Override
            public void onLoadFinish() {
                super.onLoadFinish();
                paymentFinished = true;
            }
        });
    }

    private void requestData(int reqType) {
        presenter.loadOrderDetail(reqType, orderId, OrderDetail.class, requestCallback);
    }

    private void renderOperationButtons(ArrayList<OperationButton> btns) {
        operationBar.removeAllViews();
        // Each button's share of the screen width in pixels, e.g. 1080 px / 3 buttons = 360.0; a
        // button inflated wider than that is shrunk to floor(360.0) = 360.
        float weightSum = (float) getWindowManager().getDefaultDisplay().getWidth() / btns.size();
        for (OperationButton btn : btns) {
            // The try sits inside the loop, so a color string that Color.parseColor rejects only
            // drops that one button, which is never added to the bar.
            try {
                View btnView = getLayoutInflater().inflate(R.layout.layout_order_detail_operation_button, operationBar, false);
                ViewGroup.LayoutParams lp = btnView.getLayoutParams();
                if (lp.width > weightSum) {
                    lp.width = (int) Math.floor(weightSum);
                    btnView.setLayoutParams(lp);
                }
                TextView tvBtn = (TextView) btnView.findViewById(R.id.tv_odob_button);
                View lineLeft = btnView.findViewById(R.id.tv_odob_deliver_left);
                View lineTop = btnView.findViewById(R.id.tv_odob_deliver_top);

                tvBtn.setTextColor(Color.parseColor(btn.textColor));
                tvBtn.setBackgroundColor(Color.parseColor(btn.bgColor));
                tvBtn.setText(btn.value);

                // The button bean is stored as the tag so that onClick can read its type and href
                // later.
                tvBtn.setTag(btn);
                tvBtn.setOnClickListener(this);

                // The left divider is hidden only on the element that equals the first list entry,
                // and only when its width equals the computed share, e.g. a 360 px first button
                // out of three on 1080 px.
                if (btns.get(0).equals(btn) && lp.width == (int) Math.floor(weightSum)) {
                    lineLeft.setVisibility(View.GONE);
                }
                lineLeft.setBackgroundColor(Color.parseColor(btn.edgeColor));
                lineTop.setBackgroundColor(Color.parseColor(btn.edgeColor));

                operationBar.addView(btnView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addHomeButton(ViewGroup container) {
        // Builds a 44 dp square home button pinned right in the toolbar, using the theme's
        // borderless selectable background for touch feedback.
        int size = ConvertUtil.getInstance().dpToPx(this, 44.0F);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(size, size);
        lp.gravity = Gravity.RIGHT;
        ImageButton button = new ImageButton(this);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setImageResource(R.drawable.homepage);
        button.setContentDescription(getString(R.string.tab_name_home));
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        button.setBackgroundResource(outValue.resourceId);
        container.addView(button, lp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,OrderDetailActivity.class);
                MainActivity.startHomeTab(OrderDetailActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        // The ActivityInfo trace calls wrap super.onResume and the payment check.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // After a completed payment the detail page closes as soon as it comes back to the
        // foreground.
        if (paymentFinished) {
            finish();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests when the page is destroyed.
        presenter.cancelAllRequests();
    }

    public static void start(Context ctx, String orderId) {
        Intent intent = new Intent(ctx, OrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        ctx.startActivity(intent);
    }

    public static void startClearTop(Context ctx, String orderId) {
        Intent intent = new Intent(ctx, OrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        // With CLEAR_TOP, an existing OrderDetailActivity in the task is reused and the activities
        // above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    public void payOrder() {
        LocationHelper lh = LocationHelper.getInstance();
        // The shop id and address id come from LocationHelper; the amount, id and pay type come
        // from the last loaded detail.
        PaymentListForOrderPayActivity.launch(this, lh.getShopInfo().shopId, lh.getAddressId(), orderDetail.totalPay, orderDetail.orderId, orderDetail.payType);
    }

    public void onCancel(OrderDetail detail) {
        boolean hasGift = false;
        // Goods of kind 3 count as gifts; finding one selects the gift wording for both the dialog
        // text and its negative button.
        for (Goods goods : detail.goods) {
            if (goods.kind == 3) {
                // 如果有赠品
                hasGift = true;
                break;
            }
        }
        showCancelDialog(detail.orderId, hasGift);
    }

    @Override
    public void onError(String orderId) {
        // Requests the admin shop cart for this order, passing 11 as the request type and
        // reporting through the shared callback.
        presenter.loadAdminShopCart(11, orderId, requestCallback);
    }

    //    退款
    @Override
    public void onUpdate(String orderStatus, String orderItemId) {

        // Records the refund click at position 1; the onClick branch for type 8 adds no track of
        // its own.
        trackClick(String.valueOf(1));
        boolean hasGift = false;
        // An empty status means a whole-order refund, where any gift in the order counts;
        // otherwise only a gift whose oId matches orderItemId counts.
        if (EmptyUtils.isEmpty(orderStatus)) {
            for (Goods goods : orderDetail.goods) {
                if (goods.kind == 3) {
                    // 如果有赠品
                    hasGift = true;
                    break;
                }
            }
        } else {
            for (Goods goods : orderDetail.goods) {
                if (goods.oId.equals(orderItemId) && goods.kind == 3) {
                    // 如果有赠品
                    hasGift = true;
                    break;
                }
            }
        }

        // A refund that involves a gift must first be confirmed in a dialog; any other refund
        // opens RefundingActivity directly.
        if (hasGift) {
            showRefundDialog(orderDetail.orderId, orderStatus, orderItemId);
        } else {
            RefundingActivity.startRefunding(this, orderDetail.orderId, orderStatus, orderItemId);
        }
    }

    @Override
    public void onFinish(String orderItemId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", orderId);
        map.put("oId", orderItemId);
        // Opens the order list in mode 4, passing the order id and item id as the keys "id" and
        // "oId".
        OrderListActivity.launchByTypeAndOrder(OrderDetailActivity.this, 4, map);
    }

    private void showCancelDialog(final String orderId, boolean hasGift) {
        // The cancel request is sent only when the user presses the positive button; dismissing
        // the dialog sends nothing.
        new MaterialDialog.Builder(this)
                .content(hasGift ? R.string.order_cancel_gift : R.string.order_cancel_normal)
                .positiveText(R.string.order_do_cancel)
                .negativeText(hasGift ? R.string.order_think_again : R.string.order_close)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        presenter.cancelOrder(orderId, requestCallback);
                    }
                })
                .show();
    }

    private void showRefundDialog(final String orderId, final String orderStatus, final String orderItemId) {
        // Confirmation for refunds involving gifts; on the positive button it opens
        // RefundingActivity with the same arguments as the direct path.
        new MaterialDialog.Builder(this)
                .content(R.string.order_detail_refund)
                .positiveText(R.string.order_detail_do_refund)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        RefundingActivity.startRefunding(OrderDetailActivity.this, orderId, orderStatus, orderItemId);
                    }
                })
                .show();
    }

    //添加track点
    private void trackClick(String col_position) {
        // Click events use track type 2 on page 23, and col_position identifies which action was
        // tapped.
        Track track = new Track();
        track.setPage_id("23")//页面id
                .setPage_col("100128")//入口id
                .setTrack_type("2")//事件类型
                .setCol_position(col_position)
                .setCol_pos_content(orderId);
        TrackHelper.recordTrack(track);

    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        // The tag check tells bar buttons apart from the share icon, since only bar buttons carry
        // an OperationButton tag.
        if (v.getTag() != null && v.getTag() instanceof OperationButton) {
            OperationButton btn = (OperationButton) v.getTag();
            // Type 1 pays, 2 cancels, 3 calls onError, 4 dials the store number held in href and 8
            // starts a whole-order refund; each records its own track position, and unknown types
            // do nothing.
            switch (btn.type) {
                case 1:
                    payOrder();
                    trackClick(String.valueOf(4));
                    break;
                case 2:
                    onCancel(orderDetail);
                    trackClick(String.valueOf(3));
                    break;
                case 3:
                    onError(orderId);
                    trackClick(String.valueOf(5));
                    break;
                case 4:
                    presenter.callStorePhone(this, btn.href);
                    trackClick(String.valueOf(2));
                    break;
                case 8:
                    onUpdate(null, null);
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.iv_od_share) {
            // The share icon loads share info for this order and records its click under a
            // separate column id, 106031.
            presenter.loadShareInfo(this, orderId);
            Track track = new Track();
            track.setPage_id("23")//页面id
                    .setPage_col("106031")//入口id
                    .setTrack_type("2")//事件类型
                    .setCol_pos_content(orderId);
            TrackHelper.recordTrack(track);
        }
    }
}
