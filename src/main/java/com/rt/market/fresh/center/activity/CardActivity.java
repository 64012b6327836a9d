/*
 * Lists the user's card details page by page and shows the remaining balance. loadData requests
 * page 1 through ApiRequest with callback3. The adapter receives this activity as its
 * CheckCallback. isReady advances pageIndex and fetches the next page while pages remain, and
 * isCancelled reports the same test without fetching. Each successful page is appended to the
 * adapter. An empty or failed first page swaps the list for the no-data layout.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.card.CardPresenter;
import com.rt.market.fresh.center.bean.CardResponse;
import com.rt.market.fresh.center.callback.CheckCallback;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

/**
 * 我的-优惠券
 */
@Instrumented
public class CardActivity extends BaseSearchActivity implements CheckCallback {

    private LinearLayout dataLayout;
    private LinearLayout noDataLayout;
    private RecyclerView recyclerView;
    private TextView balanceView;

    /**
     * Adapter for the list. Each page is appended to it through addDetails.
     */
    private CardPresenter adapter;
    /**
     * The 1-based page currently requested. isReady advances it, and it is rolled back when a
     * later page fails.
     */
    private int pageIndex = 1;
    private CardResponse cardResponse;

    /**
     * The last non-empty remain from the server. It is kept when a later page omits it.
     */
    private String remain = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, CardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void initViews() {
        super.initViews();
        balanceView = (TextView) findViewById(R.id.tv_price);
        // The balance text uses a Helvetica font loaded from the app assets.
        Typeface fontFace = Typeface.createFromAsset(getAssets(),

                "font/Helvetica.ttf");
        balanceView.setTypeface(fontFace);
        dataLayout = (LinearLayout) findViewById(R.id.layout_data);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        noDataLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_card_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardPresenter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.my_card_title));
        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem mMoreItem = titleBar.getMenu().findItem(R.id.moreBtn);
        mMoreItem.setTitle(getString(R.string.my_coupon_recharge));
        mMoreItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                CrashTrail.getInstance().onMenuItemClickEnter(menuItem, CardActivity.class);
                // Opens the recharge screen. The listener returns false.
                RechargeActivity.start(CardActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestCards();

    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
    }

    private void requestCards() {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cardGetCardDetail);
        builder.setParams(buildParams());
        builder.setResponseClass(CardResponse.class);
        builder.setCallback(callback3);
        builder.build().execute();
    }

    ResponseCallback callback3  = new ResponseCallback() {
        @Override
        public void onSucceed(int method, Object result) {
            CardResponse response = (CardResponse) result;
            handleSucceed(method, response);
        }

        @Override
        public void onRequestStart(int method) {
            super.onRequestStart(method);
            // Only the first page shows the full-screen loading overlay. onResponseFinish
            // dismisses it for every response.
            if (pageIndex == 1) {
                LoadingManager.getInstance().show(CardActivity.this, 0);
            }
        }

        public void handleSucceed(int method, CardResponse result) {
            super.onSucceed(method, result);
            cardResponse = result;
            // Later pages are always appended, even when empty. Only an empty first page switches
            // to the no-data layout.
            if (!EmptyUtils.isEmpty(cardResponse.detailList) || pageIndex != 1) {
                if(!EmptyUtils.isEmpty(cardResponse.remain)){
                    remain = cardResponse.remain;
                }
                balanceView.setText(remain);
                adapter.addDetails(cardResponse);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int method, int code, String des) {
            super.onFailed(method, code, des);
            if (pageIndex == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                // Undoes the increment made by isReady, so the next call asks for the same page
                // again. For example, if page 3 fails the index drops to 2, and the next isReady
                // requests 3 again.
                pageIndex--;
            }
        }

        @Override
        public void onResponseFinish(int method) {
            super.onResponseFinish(method);
            LoadingManager.getInstance().dismiss(CardActivity.this, false);
        }
    };

    private ArrayMap<String, Object> buildParams() {
        ArrayMap<String, Object> param = new ArrayMap<>();
        param.put("pageIndex", pageIndex + "");
        // The page size is fixed at 10, sent as a string like pageIndex.
        param.put("pageSize", "10");
        return param;
    }

    @Override
    public boolean isReady() {
        // With totalPageCount 3, a pageIndex of 1 or 2 is advanced and the next page requested,
        // returning true. At 3, or before any response, it returns false.
        if (cardResponse == null || pageIndex >= cardResponse.totalPageCount) {
            return false;
        } else {
            pageIndex++;
            requestCards();
            return true;
        }
    }

    @Override
    public boolean isCancelled() {
        // Returns true exactly when more pages remain, the same test as isReady but without
        // requesting anything.
        if (cardResponse == null || pageIndex >= cardResponse.totalPageCount) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        // The resume trace brackets super.onResume. A tracking event is recorded on every resume.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        Track track = new Track();
        track.setPage_id("33").setTrack_type("1").setPage_col("100143");
        TrackHelper.recordTrack(track);
        ActivityInfo.endResumeTrace(getClass().getName());
    }
}
