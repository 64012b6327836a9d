/*
 * Shows a paged list of orders from the orderList API with type 4, inside a pull-to-refresh
 * RecyclerView. loadData fetches the first page, a pull resets to page 1 and fetches again, and
 * the adapter asks for later pages through loadMore and hasMore. Every fetch goes through
 * requestOrderList. The shared requestCallback stores the response in orderList and either passes
 * its orders to the adapter or swaps in the empty view. pageIndex is the state that all of these
 * paths read and change.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.adapter.comment.CommentListAdapter;
import com.rt.market.fresh.center.callback.LoadMoreCallback;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 评价首页
 */
public class CommentListActivity extends BaseSearchActivity implements LoadMoreCallback {

    private PullToRefreshRecyclerView pullRefreshView;
    private CommentListAdapter adapter;
    private OrderList orderList;
    /**
     * Page number of the last request, starting at 1. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int pageIndex = 1;
    private LinearLayout emptyView;
    private TextView commentButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, CommentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pullRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.rv_comment);
        // The activity is passed twice, as context and as the LoadMoreCallback that the adapter
        // calls when it needs the next page.
        adapter = new CommentListAdapter(this, this);
        pullRefreshView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        pullRefreshView.getRefreshableView().setAdapter(adapter);

        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullRefreshView.setCustomHead(new TextPtrHeader());
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting to 1 before the request makes the callbacks treat the response as a
                // first page, so the loading dialog shows and the adapter is told page 1.
                pageIndex = 1;
                requestOrderList();
            }
        });

        commentButton = (TextView) findViewById(R.id.tv_to_comment);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order list launched with type 4, the same type value this screen sends
                // in its own request.
                OrderListActivity.launchByType(CommentListActivity.this, 4);
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.ll_comment_no_data);

        Track mTrack = new Track();
        mTrack.setTrack_type("1").setPage_id("75").setPage_col("112008");
        // Records a tracking event for this page once the views are set up.
        TrackHelper.recordTrack(mTrack);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.comment_my_title));
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestOrderList();
    }

    // 加载更多
    @Override
    public boolean loadMore() {
        // Loads more only while pageIndex is below the count from the last response. With count 3
        // and pageIndex 2 it requests page 3 and returns true; at pageIndex 3 it returns false and
        // sends nothing. Before the first response orderList is null, so nothing loads.
        boolean result = false;

        if (orderList != null && pageIndex < orderList.count) {
            pageIndex++;
            requestOrderList();
            result = true;
        }

        return result;
    }

    @Override
    public boolean hasMore() {
        // Same test as loadMore, but it changes no state.
        return orderList != null && pageIndex < orderList.count;
    }

    private void requestOrderList() {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderList);
        builder.setParams(buildRequestParams());
        builder.setResponseClass(OrderList.class);
        builder.setCallback(requestCallback);
        builder.setTag(this);
        builder.setCache(true);
        builder.build().execute();
    }

    private ArrayMap<String, Object> buildRequestParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The page index is sent as a string and the size is fixed at 10. Type and from are sent
        // as integers.
        params.put("index", pageIndex + "");
        params.put("size", "10");
        params.put("type", 4);
        params.put("from", 2);
        return params;
    }

    /**
     * One callback serves every request, so each handler reads pageIndex as it is when the handler
     * fires, not as it was when the request was built.
     */
    ApiCallback requestCallback = new ApiCallback() {

        @Override
        public void onSucceed(int callbackId, Object result) {
            onOrderListLoaded(callbackId, (OrderList) result);
        }

        @Override
        public void onRequestStart(int callbackId) {
            super.onRequestStart(callbackId);
            // Only first-page loads, the initial load and a refresh, show the loading dialog.
            // Load-more requests show none.
            if (pageIndex == 1) {
                LoadingManager.getInstance().show(CommentListActivity.this, 0);
            }
        }

        public void onOrderListLoaded(int callbackId, OrderList result) {
            // The onSucceed override above does not call the base class, so the base onSucceed is
            // reached here with the typed result.
            super.onSucceed(callbackId, result);
            orderList = result;
            // && binds tighter than ||. The empty view therefore appears when the whole response
            // is empty, or when its orders are empty on page 1. On later pages an empty order list
            // still goes to the adapter.
            if (ObjectUtils.isEmpty(orderList) || ObjectUtils.isEmpty(orderList.orders) && pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
                pullRefreshView.setVisibility(View.GONE);
                return;
            }
            // pageIndex tells the adapter which page these orders belong to. The last argument is
            // 0 here and 1 on the submit-success screen.
            adapter.setOrders(orderList.orders, pageIndex, 0);
        }

        @Override
        public void onFailed(int callbackId, int resultCode, String message) {
            super.onFailed(callbackId, resultCode, message);
            // A failed first page shows the empty view. A failed later page steps pageIndex back,
            // so the next loadMore asks for the same page again.
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
                pullRefreshView.setVisibility(View.GONE);
            } else {
                pageIndex--;
            }
            ToastUtils.showMessage(message);
        }

        @Override
        public void onResponseFinish(int callbackId) {
            super.onResponseFinish(callbackId);
            // Runs after success and failure alike. It closes the loading dialog and ends any
            // pull-to-refresh animation.
            LoadingManager.getInstance().dismiss(CommentListActivity.this, false);
            pullRefreshView.onRefreshComplete();
        }
    };

}
