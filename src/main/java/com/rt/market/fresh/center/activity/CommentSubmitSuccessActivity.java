/*
 * Shows the title, notice and checkbox state passed in through start after a comment is submitted,
 * then lists more orders from the orderList API with type 4. initViews reads title, notice and
 * type stored by parseIntent, so it relies on parseIntent running first. Paging works as on the
 * comment list: loadData fetches page 1, the adapter asks for later pages through loadMore and
 * hasMore, and requestCallback updates orderList and the adapter. When the first page comes back
 * empty, the list areas are hidden and a BigDataBinder fills bigDataLayout using the goods ids
 * from the intent.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.LoginStateManager;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.adapter.comment.CommentListAdapter;
import com.rt.market.fresh.center.callback.LoadMoreCallback;
import com.rt.market.fresh.common.view.BigDataBinder;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 评价提交成功页面
 */
public class CommentSubmitSuccessActivity extends BaseSearchActivity implements LoadMoreCallback {

    private CheckBox titleView;
    private TextView noticeView;
    private RelativeLayout commentLayout;
    private LinearLayout continueLayout;
    private RecyclerView commentRecycler;
    private LinearLayout bigDataLayout;
    private CommentListAdapter adapter;
    private OrderList orderList;
    private int pageIndex = 1;
    private String title;
    private String notice;
    private int type;
    private String orderId;
    /**
     * Goods ids read from the intent. They are used only to feed the BigDataBinder when no orders
     * are found.
     */
    private ArrayList<String> goodIdList;

    /**
     * Each argument is stored as an extra under the key that parseIntent reads back.
     */
    public static void start(Context context, String orderId, int type, String title, String notice, ArrayList<String> goodIdList) {
        Intent intent = new Intent(context, CommentSubmitSuccessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putStringArrayListExtra("goodIds", goodIdList);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("notice", notice);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // Without an intent every field keeps its default: null strings, a null list and type 0.
        if (!ObjectUtils.isEmpty(intent)) {
            orderId = intent.getStringExtra("orderId");
            goodIdList = intent.getStringArrayListExtra("goodIds");
            // A missing type extra defaults to 0, which leaves the title checkbox checked in
            // initViews.
            type = intent.getIntExtra("type", 0);
            title = intent.getStringExtra("title");
            notice = intent.getStringExtra("notice");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_submit_success;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView = (CheckBox) findViewById(R.id.tvTitle);
        titleView.setText(title);
        // The checkbox is checked exactly when type is 0.
        titleView.setChecked(type == 0);

        noticeView = (TextView) findViewById(R.id.tvNotice);
        noticeView.setText(notice);

        commentLayout = (RelativeLayout) findViewById(R.id.ll_comment);
        continueLayout = (LinearLayout) findViewById(R.id.ll_comment_continu);
        commentRecycler = (RecyclerView) findViewById(R.id.rv_comment);
        bigDataLayout = (LinearLayout) findViewById(R.id.ll_big_data);

        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(this, this);
        commentRecycler.setAdapter(adapter);

        Track mTrack = new Track();
        mTrack.setTrack_type("1").setPage_id("74").setPage_col("112005");
        // Records a tracking event for this page once the views are set up.
        TrackHelper.recordTrack(mTrack);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle("提交成功");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestOrderList();
    }

    // 加载更多
    @Override
    public boolean loadMore() {
        boolean result = false;

        // Same paging rule as the comment list. With count 2 and pageIndex 1 it requests page 2
        // and returns true; after that it returns false. Nothing loads before the first response
        // arrives.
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

    @Override
    protected void back() {
        // After the base back handling, reports this order id to LoginStateManager with the
        // ORDER_APPRAISE key. A null or empty orderId skips the report.
        super.back();
        if(!ObjectUtils.isEmpty(orderId)) {
            LoginStateManager.getInstance().update(orderId, "ORDER_APPRAISE");
        }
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
        params.put("index", pageIndex + "");
        params.put("size", "10");
        params.put("type", 4);
        // Identical to the comment list request, except that from is 1 here and 2 there.
        params.put("from", 1);
        return params;
    }

    ApiCallback requestCallback = new ApiCallback() {

        @Override
        public void onSucceed(int callbackId, Object result) {
            onOrderListLoaded(callbackId, (OrderList) result);
        }

        @Override
        public void onRequestStart(int callbackId) {
            super.onRequestStart(callbackId);
            // Only the page-1 load shows the loading dialog. Load-more requests show none.
            if (pageIndex == 1) {
                LoadingManager.getInstance().show(CommentSubmitSuccessActivity.this, 0);
            }
        }

        public void onOrderListLoaded(int callbackId, OrderList result) {
            // The onSucceed override above does not call the base class, so the base onSucceed is
            // reached here.
            super.onSucceed(callbackId, result);
            orderList = result;
            // && binds tighter than ||. The list areas are swapped for the recommendation area
            // when the whole response is empty, or when its orders are empty on page 1. Empty
            // later pages go to the adapter.
            if (ObjectUtils.isEmpty(orderList) || ObjectUtils.isEmpty(orderList.orders) && pageIndex == 1) {
                bigDataLayout.setVisibility(View.VISIBLE);
                commentRecycler.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                continueLayout.setVisibility(View.GONE);
                // Runs after the list areas are hidden, so the binder fills bigDataLayout while it
                // is the visible area.
                showBigData();
                return;
            }
            // The last argument is 1 here, where the comment list passes 0.
            adapter.setOrders(orderList.orders, pageIndex, 1);
        }

        @Override
        public void onFailed(int callbackId, int resultCode, String message) {
            super.onFailed(callbackId, resultCode, message);
            // A failure never changes the layout, even on page 1. It only steps back a load-more
            // page so that page can be asked for again. The message is shown in either case.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtils.showMessage(message);
        }

        @Override
        public void onResponseFinish(int callbackId) {
            super.onResponseFinish(callbackId);
            // There is no pull-to-refresh here, so finishing only closes the loading dialog. For
            // later pages that dialog was never shown.
            LoadingManager.getInstance().dismiss(CommentSubmitSuccessActivity.this, false);
        }
    };

    private void showBigData() {
        // The binder gets bigDataLayout as its container and the goods ids from the intent. Its
        // callback then sets the container visible or gone based on the boolean it reports.
        BigDataBinder bigDataDialog = new BigDataBinder(this, 3);
        bigDataDialog.bindContainer(bigDataLayout);
        bigDataDialog.bind(goodIdList, new BigDataBinder.SkuCheckCallback() {
            @Override
            public void onChecked(boolean visibility) {
                // A false result hides the container again, even though the empty-list branch had
                // just made it visible.
                bigDataLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        });
    }

}
