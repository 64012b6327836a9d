/*
 * Shows one order in detail. It loads the order through OrderQuery and condenses the sub-order
 * list into an OrderFlags summary. It hands the detail and flags to the OrderDetailBuilder
 * adapter, and may show a pay bar and a customer-service dial button in the title bar. The same
 * detailCallback handles the first load, pull-to-refresh and the reload requested through
 * onComplete. Only the first load scrolls to the sub-order named by dsNo.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.order.action.OrderActionListener;
import com.rt.market.fresh.order.detail.OrderDetailBuilder;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNNetOrderDetail;
import com.rt.market.fresh.order.bean.FNOrderDetail;
import com.rt.market.fresh.order.bean.FNShopcartItem;
import com.rt.market.fresh.order.request.OrderQuery;
import com.rt.market.fresh.order.widget.PriceTextFormatter;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class FNOrderDetailActivity extends BaseSearchActivity implements View.OnClickListener, OrderActionListener {

    /**
     * Passes dsNo "-1", the same value OrderFlags.dsNo uses for "no sub-order matched".
     */
    public static void start(Activity activity, String orderId) {
        Intent intent = new Intent(activity, FNOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("dsNo", "-1");
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String orderId, String dsNo) {
        Intent intent = new Intent(activity, FNOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("dsNo", dsNo);
        activity.startActivity(intent);
    }

    /**
     * 根据各子订单状态汇总的订单标记
     */
    public static class OrderFlags {
        /**
         * Stays -1 unless a sub-order's subOrdersId equals subOrderId. update does not reset it,
         * nor hasFreshProduct and hasSensitiveProduct, so a value set by an earlier update carries
         * into later ones.
         */
        public int dsNo = -1;
        public boolean allCompleted;
        public boolean hasFreshProduct;
        public boolean hasSensitiveProduct;
        public boolean allRefunded;
        public boolean hasInStock;
        public boolean partReceived;
        public boolean cancelled;
        public boolean allowAction;
        public boolean hasOversea;

        public OrderFlags(FNOrderDetail detail, String subOrderId) {
            update(detail, subOrderId);
        }

        /**
         * Resets the per-load flags, then derives each one from the sub-orders in dsList.
         */
        public void update(FNOrderDetail detail, String subOrderId) {
            allCompleted = true;
            partReceived = false;
            hasInStock = false;
            allowAction = true;
            hasOversea = false;
            allRefunded = false;
            // Cancelled when isCancel is 1, or when every sub-order has status 5 or 6. For
            // example, statuses [5, 6] mark it cancelled and [5, 3] do not. An empty dsList leaves
            // all true, so it also counts as cancelled.
            cancelled = detail.isCancel == 1;
            if (!cancelled) {
                boolean all = true;
                for (FNDsList list : detail.dsList) {
                    all &= list.status == 5 ||
                            list.status == 6;
                }
                cancelled = all;
            }
            // Refunded only when every sub-order has status 4. As above, an empty dsList yields
            // true.
            if (!allRefunded) {
                boolean all = true;
                for (FNDsList list : detail.dsList) {
                    all = all && list.status == 4;
                }
                allRefunded = all;
            }
            // The guard keeps equals from being called on a null or empty subOrderId, so no
            // sub-order match is tried then.
            final boolean hasSubOrder = !EmptyUtils.isEmpty(subOrderId);
            for (FNDsList list : detail.dsList) {
                if (list != null) {
                    if (hasSubOrder && subOrderId.equals(list.subOrdersId)) {
                        dsNo = list.ds_no;
                    }
                    if (list.oversea == 1) {
                        hasOversea = true;
                    }
                    // For an order that is not cancelled, allCompleted stays true only if every
                    // sub-order has status 7 and its ds_r_qty equals ds_totalCount. For example,
                    // sub-orders (status 7, 3 of 3) and (status 2) give partReceived true and
                    // allCompleted false. A cancelled order keeps allCompleted true.
                    if (!cancelled) {
                        if (list.status == 7 && list.ds_r_qty == list.ds_totalCount) {
                            partReceived = true;
                        } else {
                            allCompleted = false;
                        }
                    }
                    if (list.ds_r_in_qty > 0) {
                        hasInStock = true;
                    }
                    // A single sub-order in status 1 clears allowAction. onDetailLoaded relies on
                    // this to decide whether the pay bar shows.
                    if (list.status == 1) {
                        allowAction = false;
                    }
                    for (FNShopcartItem product : list.mList) {
                        // Products without a main entry are skipped. One fresh or sensitive
                        // product anywhere in the order is enough to set its flag.
                        if (product.main != null) {
                            if (product.main.is_fresh_prod == 1) {
                                hasFreshProduct = true;
                            }
                            if (product.main.is_sensitive == 1) {
                                hasSensitiveProduct = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private OrderDetailBuilder orderDetailAdapter;
    /**
     * Cleared after the first successful detail, so later refreshes keep the user's scroll
     * position.
     */
    private boolean firstLoad = true;
    private OrderQuery presenter = new OrderQuery(this);

    private String orderId;
    private String subOrderId;
    /**
     * Comes from the intent as a string. A matched sub-order in OrderFlags overrides it, and
     * getDsIndex uses it for the first scroll.
     */
    private String dsNo;
    private OrderFlags orderFlags;
    private PullToRefreshRecyclerView refreshLayout;
    private ViewGroup titleBar;
    /**
     * Keeps reloads from adding a second customer-service button to the title bar.
     */
    private boolean customerButtonAdded;
    private String customerServicePhone;

    /**
     * Shared by every detail request. It uses refreshLayout and orderDetailAdapter without null
     * checks, so initRefreshLayout must have run before any response arrives.
     */
    private ResponseCallback detailCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int mode, Object result) {
            onDetailLoaded(mode, (FNNetOrderDetail) result);
        }

        public void onDetailLoaded(int mode, FNNetOrderDetail orderResult) {
            super.onSucceed(mode, orderResult);
            if (orderResult != null) {
                // The phone is refreshed on every response. The button is added only once, and its
                // click reads whatever value is current.
                customerServicePhone = orderResult.customerServicePhone;
                if (!EmptyUtils.isEmpty(customerServicePhone)) {
                    addCustomerButton(titleBar);
                }
                if (orderResult.orderDetail != null) {
                    // Created on the first detail and updated in place after that, so the same
                    // object is passed to the adapter each time.
                    if (orderFlags == null) {
                        orderFlags = new OrderFlags(orderResult.orderDetail, subOrderId);
                    } else {
                        orderFlags.update(orderResult.orderDetail, subOrderId);
                    }
                    if (orderFlags.dsNo != -1) {
                        dsNo = orderFlags.dsNo + "";
                    }
                    // The pay bar is wanted only when some sub-order is in status 1 and
                    // payBar.can_pay is 1.
                    boolean showPayBar = !orderFlags.allowAction && orderResult.orderDetail.payBar.can_pay == 1;
                    showPayBar(showPayBar, orderResult.orderDetail, orderResult.orderDetail.orderOperateTip);
                    orderDetailAdapter.buildItems(orderResult.orderDetail, orderResult.orderDetail.orderOperateTip, orderFlags, showPayBar);
                    if (firstLoad) {
                        ((RecyclerView) refreshLayout.getRefreshableView()).scrollToPosition(orderDetailAdapter.getDsIndex(dsNo));
                        firstLoad = false;
                    }
                }
            } else {
                ToastUtil.showShort(R.string.my_order_detail_fn_net_error);
            }
        }

        @Override
        public void onFailed(int mode, int errorCode, String errMsg) {
            super.onFailed(mode, errorCode, errMsg);
            ToastUtil.showShort(errMsg);
        }

        @Override
        public void onResponseFinish(int mode) {
            super.onResponseFinish(mode);
            LoadingManager.getInstance().setVisible(FNOrderDetailActivity.this, false);
            refreshLayout.onRefreshComplete();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fn_order_detail;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        dsNo = intent.getStringExtra("dsNo");
        orderId = intent.getStringExtra("orderId");
        // Neither start method puts this extra, so when launched through them it is null and no
        // sub-order match is tried.
        subOrderId = intent.getStringExtra("subOrderId");
    }

    @Override
    protected void initViews() {
        super.initViews();
        initRefreshLayout();
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (presenter != null) {
            // Only this first load shows the full-screen overlay. Pull-to-refresh and onComplete
            // rely on the pull header or on nothing.
            LoadingManager.getInstance().show(this, 0);
            presenter.getOrderDetail(orderId, detailCallback);
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.lv_view);
        refreshLayout.setCustomHead(new TextPtrHeader());
        orderDetailAdapter = new OrderDetailBuilder(this, this);
        ((RecyclerView) refreshLayout.getRefreshableView()).setAdapter(orderDetailAdapter);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (presenter != null) {
                    presenter.getOrderDetail(orderId, detailCallback);
                }
            }
        });
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.my_order_detail_fn_title);
        this.titleBar = titleBar;
    }

    private void addCustomerButton(ViewGroup titleBar) {
        if (!customerButtonAdded) {
            customerButtonAdded = true;
            // Builds a 44 dp square image button at the right edge. Its background is the theme's
            // borderless selectable item, resolved on the next lines.
            int size = ConvertUtil.getInstance().dpToPx(this, 44f);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                size, size
            );
            layoutParams.gravity = Gravity.RIGHT;
            ImageButton customer = new ImageButton(this);
            customer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            customer.setImageResource(R.drawable.icon_fn_customer);
            customer.setContentDescription(getString(R.string.link_customer));
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
            customer.setBackgroundResource(outValue.resourceId);
            titleBar.addView(customer, layoutParams);
            customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v,FNOrderDetailActivity.class);
                    // Checks the phone again at click time, because later responses overwrite it.
                    if (!EmptyUtils.isEmpty(customerServicePhone)) {
                        dialCustomerService();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when show is false. When true, it fills the price and an info line, makes the
     * bar visible, and wires both buttons to this activity's onClick.
     */
    private void showPayBar(boolean show, FNOrderDetail orderResult, String operateTip) {
        if (show) {
            View paybar = findViewById(R.id.paybar);
            TextView priceLabel = (TextView) findViewById(R.id.label_price);
            TextView priceInfo = (TextView) findViewById(R.id.label_price_info);
            PriceTextFormatter.replacePriceText(priceLabel, orderResult.payList.needPay.price, 2, false);
            if (!EmptyUtils.isEmpty(orderResult.payList.needPay.msg)) {
                priceInfo.setVisibility(View.VISIBLE);
                priceInfo.setText(orderResult.payList.needPay.msg);
            } else {
                priceInfo.setVisibility(View.GONE);
            }
            // Tags are rendered into priceInfo after any message text. If there is no message, the
            // view is first made visible with empty text, so the tags render alone.
            if (!EmptyUtils.isEmpty(orderResult.tags)) {
                if (priceInfo.getVisibility() == View.GONE) {
                    priceInfo.setText("");
                    priceInfo.setVisibility(View.VISIBLE);
                }
                TagRenderer.render(this, priceInfo, orderResult.tags, priceInfo.getText().toString());
            } else if (EmptyUtils.isEmpty(orderResult.payList.needPay.msg)) {
                priceInfo.setVisibility(View.GONE);
            }
            paybar.setVisibility(View.VISIBLE);
            View cancelOrder = findViewById(R.id.btn_cancel_order);
            // The operate tip rides on each button as its tag, and onClick reads it back for the
            // confirm dialog.
            cancelOrder.setTag(operateTip);
            View action = findViewById(R.id.btn_pay);
            action.setTag(operateTip);
            cancelOrder.setOnClickListener(this);
            action.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        // Cancel and pay both only show the tip in a dialog whose positive button just dismisses
        // it. An empty tip shows nothing.
        if (v.getId() == R.id.btn_cancel_order || v.getId() == R.id.btn_pay) {
            String operateTip = (String) v.getTag();
            if (!EmptyUtils.isEmpty(operateTip)) {
                showConfirmDialog(operateTip);
            }
        }
    }

    private void showConfirmDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(message).cancelable(true).positiveText(R.string.my_order_fn_confirm).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    private void dialCustomerService() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // resolveActivity check skips devices with no app for it, avoiding
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerServicePhone));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter and cancels pending requests, so no late response touches views
        // that are gone.
        super.onDestroy();
        if (orderDetailAdapter != null) {
            orderDetailAdapter.release();
        }
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public void onComplete() {
        if (presenter != null) {
            presenter.getOrderDetail(orderId, detailCallback);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press goes to back() and is consumed. Repeated key events fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
