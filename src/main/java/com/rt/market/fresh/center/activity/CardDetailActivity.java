/*
 * Shows the card history for one pointId in a RecyclerView wrapped by LoadMoreWrapper, ten rows
 * per page. loadData requests page 1. onLoadMore either advances to the next page through loadMore
 * or shows the no-more footer, and onRetry re-requests the current page. Successful pages are
 * appended to the adapter, and the wrapper is attached to the list only when the first page has
 * history.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.card.CardHistoryPresenter;
import com.rt.market.fresh.center.bean.CardDetailListBean;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;
import recycler.loadmore.LoadMoreWrapper;

/**
 * 优惠券详情
 */
@Instrumented
public class CardDetailActivity extends AccountOutActivity {
    public static String EXTRA_POINT_ID = "point_id_card";

    private CardDetailListBean detailBean;
    private LoadMoreWrapper pagingHelper;
    private CardHistoryPresenter adapter;
    /**
     * 1-based page index. Only loadMore advances it and nothing rolls it back, so after a failed
     * page onRetry fetches that same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public RecyclerView recyclerView;

    private String pointId;

    public static void start(Context context, String pointId) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra(EXTRA_POINT_ID, pointId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardHistoryPresenter(this);
        // The wrapper takes the same page size sent as onePageSize.
        pagingHelper = new LoadMoreWrapper(this, adapter, pageSize);
        pagingHelper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onRetry() {
                requestDetail();
            }

            @Override
            public void onLoadMore() {
                if (hasMore()) {
                    // loadMore re-checks hasMore, advances pageIndex and starts the request.
                    loadMore();
                } else {
                    pagingHelper.showNoMore();
                }
            }
        });

    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.card_detail_title);
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestDetail();
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!EmptyUtils.isEmpty(intent)) {
            // pointId stays null if the extra is missing, and is then sent as-is in buildParams.
            pointId = intent
                    .getStringExtra(EXTRA_POINT_ID);
        }
    }

    private void requestDetail() {
        ApiRequest.Builder builder = new ApiRequest.Builder(
                AppContext.getInstance().wirelessAPI.getCardHistory);
        builder.setParams(buildParams());
        builder.setResponseClass(CardDetailListBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSucceed(int method, Object result) {
            CardDetailListBean bean = (CardDetailListBean) result;
            handleSucceed(method, bean);
        }

        @Override
        public void onRequestStart(int method) {
            super.onRequestStart(method);
            // Only the first page shows the loading overlay. It is dismissed in onResponseFinish.
            if (pageIndex == 1) {
                LoadingManager.getInstance().show(CardDetailActivity.this, 0);
            }
        }

        public void handleSucceed(int method, CardDetailListBean result) {
            super.onSucceed(method, result);
            detailBean = result;
            // An empty first page shows nothing: the wrapper is never attached, so the list stays
            // empty with no footer.
            if (!EmptyUtils.isEmpty(detailBean.historyList) || pageIndex != 1) {
                showDetail(detailBean);
            }
        }

        @Override
        public void onFailed(int method, int code, String des) {
            super.onFailed(method, code, des);
            ToastUtil.showLong(des);
            // A failed first page shows the no-more footer. A later page shows load-failed, which
            // leads to the retry path.
            if (pageIndex == 1) {
                pagingHelper.showNoMore();
            } else {
                pagingHelper.showLoadFailed();
            }
        }

        @Override
        public void onResponseFinish(int method) {
            super.onResponseFinish(method);
            LoadingManager.getInstance().dismiss(CardDetailActivity.this, false);
        }
    };

    private ArrayMap<String, Object> buildParams() {
        ArrayMap<String, Object> param = new ArrayMap<String, Object>();
        param.put("pageIndex", pageIndex + "");
        param.put("onePageSize", pageSize + "");
        param.put("pointId", pointId);
        return param;
    }

    private void showDetail(CardDetailListBean detail) {
        if (pageIndex == 1) {
            // The wrapper becomes the list's adapter on the first page with data. Later pages only
            // append.
            recyclerView.setAdapter(pagingHelper);
        }
        adapter.addHistory(detail);
        pagingHelper.refreshData();
        // Once the last page has been appended, the footer switches to no-more. For example, with
        // totalPageCount 2 this happens after page 2.
        if (!hasMore()) {
            pagingHelper.showNoMore();
        }
    }

    public boolean loadMore() {
        // Returns false without requesting when no response has arrived yet or the last page is
        // reached.
        if (detailBean == null || pageIndex >= detailBean.totalPageCount) {
            return false;
        } else {
            pageIndex++;
            requestDetail();
            return true;
        }
    }

    public boolean hasMore() {
        // With totalPageCount 4, more pages remain while pageIndex is 1 to 3.
        if (detailBean == null || pageIndex >= detailBean.totalPageCount) {
            return false;
        }
        return true;
    }
}
