/*
 * Shows the user's orders page by page. loadData and pull-to-refresh fetch page 1 in MODE_REFRESH,
 * and the adapter's onComplete fetches the next page in MODE_LOAD_MORE. The loading flag lets only
 * one request run at a time. Each non-empty page replaces or extends the OrderListPresenter
 * adapter and advances pageNo. Payment-listener callbacks open the delivery or detail screen, and
 * a customer-service dial button is added once when a phone number arrives.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.order.action.PaymentListener;
import com.rt.market.fresh.order.list.OrderListPresenter;
import com.rt.market.fresh.order.bean.FNOrderList;
import com.rt.market.fresh.order.request.OrderQuery;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 订单列表
 */
@Instrumented
public class FNOrderListActivity extends BaseSearchActivity implements PaymentListener {
    private PullToRefreshRecyclerView orderListView;
    private OrderListPresenter orderAdapter;
    private ViewGroup titleBar;
    private boolean customerButtonAdded;
    private String customerServicePhone;

    final private int MODE_LOAD_MORE = 1;
    final private int MODE_REFRESH = 2;
    /**
     * The next page to request. It is reset to 1 on refresh and advanced only after a non-empty
     * page.
     */
    private int pageNo = 1;
    /**
     * Set just before each request and cleared in onResponseFinish, so overlapping refresh and
     * load-more calls are dropped rather than queued.
     */
    private boolean loading = false;
    private OrderQuery presenter = new OrderQuery(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, FNOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.my_order_fn_query_my_order);
        this.titleBar = titleBar;
    }

    private void addCustomerButton(ViewGroup titleBar) {
        if (!customerButtonAdded) {
            customerButtonAdded = true;
            // Adds a 44 dp square dial button at most once. The click reads the latest phone and
            // only opens the dialer if some app can handle ACTION_DIAL.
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
                    CrashTrail.getInstance().onClickEventEnter(v,FNOrderListActivity.class);
                    if (!EmptyUtils.isEmpty(customerServicePhone)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerServicePhone));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fn_order_list;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Skipped entirely while another request is running. Otherwise it restarts from page 1
        // with the loading overlay.
        if (!loading) {
            pageNo = 1;
            if (presenter != null) {
                LoadingManager.getInstance().show(this, 0);
                loading = true;
                presenter.getOrderList(MODE_REFRESH, pageNo, listCallback);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderListView = (PullToRefreshRecyclerView) findViewById(R.id.order_list);
        orderListView.setCustomHead(new TextPtrHeader());
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull made while a request is running sends nothing. The header is cleared when
                // that running request finishes.
                if (!loading) {
                    pageNo = 1;
                    if (presenter != null) {
                        loading = true;
                        presenter.getOrderList(MODE_REFRESH, pageNo, listCallback);
                    }
                }
            }
        });
        orderAdapter = new OrderListPresenter(this, this);
        ((RecyclerView) orderListView.getRefreshableView()).setAdapter(orderAdapter);
    }

    private ResponseCallback listCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int mode, Object result) {
            onOrdersLoaded(mode, (FNOrderList) result);
        }

        public void onOrdersLoaded(int mode, FNOrderList orderList) {
            super.onSucceed(mode, orderList);
            if (orderList != null && orderList.orderList != null && orderList.orderList.size() > 0) {
                if (orderListView != null) {
                    ((RecyclerView) orderListView.getRefreshableView()).setBackgroundResource(R.color.color_background);
                }
                // The last-page flag compares pageNo before it is advanced. For example, pageNo 3
                // with totalPageCount 3 passes true, and pageNo 2 passes false.
                if (mode == MODE_LOAD_MORE) {
                    orderAdapter.appendOrders(orderList, pageNo >= orderList.totalPageCount);
                }
                if (mode == MODE_REFRESH) {
                    orderAdapter.replaceOrders(orderList, pageNo >= orderList.totalPageCount);
                }
                pageNo++;
            } else {
                if (orderListView != null) {
                    ((RecyclerView) orderListView.getRefreshableView()).setBackgroundResource(R.color.color_white);
                }
                orderAdapter.showEmpty();
            }
            // Updates the phone from any non-null response, even an empty one, so the button can
            // appear on an empty list.
            if (orderList != null) {
                customerServicePhone = orderList.customerServicePhone;
                if (!EmptyUtils.isEmpty(customerServicePhone)) {
                    addCustomerButton(titleBar);
                }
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
            // Cleared on success and failure alike, so the next refresh or load-more can start.
            loading = false;
            LoadingManager.getInstance().setVisible(FNOrderListActivity.this, false);
            if (orderListView != null) {
                orderListView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onSelect(int action, String orderID, String subOrderID) {
        FNPackageDeliveryActivity.start(this, orderID, subOrderID, action);
    }

    @Override
    public void onChange(String orderId, int dsNo, int orderFlags) {
        FNOrderDetailActivity.start(this, orderId, Integer.toString(dsNo));
    }

    @Override
    public void onComplete() {
        if (!loading) {
            if (presenter != null) {
                loading = true;
                presenter.getOrderList(MODE_LOAD_MORE, pageNo, listCallback);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback reaches the destroyed screen.
        if (presenter != null) {
            presenter.cancel();
        }
    }
}
