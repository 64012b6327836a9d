/*
 * Shows the comments already posted for one order. start() puts the order id into the intent, and
 * parseIntent reads it back. initViews builds a vertical list bound to a CommentDetailAdapter and
 * records a page-view track, then loadData asks CommentApi for the detail. The callback shows a
 * loading indicator when the request starts, passes a non-empty result to the adapter, toasts the
 * server message on failure and hides the indicator when the response finishes.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.adapter.comment.CommentDetailAdapter;
import com.rt.market.fresh.center.api.CommentApi;
import com.rt.market.fresh.center.bean.CommentDetailBean;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 *  评价详情页面
 */
public class CommentDetailActivity extends BaseSearchActivity {

    private CommentDetailAdapter adapter;
    /**
     * Set only by parseIntent; it stays null when the intent is empty and is then passed unchanged
     * to the detail request.
     */
    private String orderId;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        // The "orderId" key must match the one parseIntent reads.
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!ObjectUtils.isEmpty(intent)) {
            orderId = intent.getStringExtra("orderId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_comment_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to 100 off-screen rows' views bound instead of recycling them.
        recyclerView.setItemViewCacheSize(100);
        adapter = new CommentDetailAdapter(this);
        recyclerView.setAdapter(adapter);


        Track mTrack = new Track();
        mTrack.setTrack_type("1").setPage_id("76").setPage_col("112011");
        TrackHelper.recordTrack(mTrack);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle("我的评价");
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestDetail();
    }

    private void requestDetail() {
        CommentApi.getInstance().getDetail(orderId, this, new ApiCallback() {
            @Override
            public void onSucceed(int callbackId, Object result) {
                // onSucceed receives an untyped Object, and the cast assumes the api delivers a
                // CommentDetailBean for this call; any other type throws ClassCastException here.
                onDetailLoaded(callbackId, (CommentDetailBean) result);
            }

            @Override
            public void onRequestStart(int callbackId) {
                super.onRequestStart(callbackId);
                LoadingManager.getInstance().show(CommentDetailActivity.this, 0);
            }

            public void onDetailLoaded(int callbackId, CommentDetailBean result) {
                // super refers to ApiCallback's onSucceed, because this method runs inside the
                // anonymous callback.
                super.onSucceed(callbackId, result);
                if (!ObjectUtils.isEmpty(result)) {
                    // A null or empty result leaves the list as it was.
                    adapter.setData(result);
                }
            }

            @Override
            public void onFailed(int callbackId, int resultCode, String message) {
                super.onFailed(callbackId, resultCode, message);
                ToastUtils.showMessage(message);
            }

            @Override
            public void onResponseFinish(int callbackId) {
                super.onResponseFinish(callbackId);
                // Pairs with the show call in onRequestStart, so the indicator opened there is
                // closed once the response is done.
                LoadingManager.getInstance().dismiss(CommentDetailActivity.this, false);
            }
        });
    }

}
