package com.rt.market.fresh.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.MarketingAdapter;
import com.rt.market.fresh.search.adapter.SortAdapter;
import com.rt.market.fresh.search.bean.ActivityInfo;
import com.rt.market.fresh.search.bean.MarketingSearchInfo;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.bean.RespGetCampInfo;
import com.rt.market.fresh.search.bean.SortParam;
import com.rt.market.fresh.search.request.CampSearchRequest;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 营销活动商品列表：活动信息、排序、商品列表与买赠礼品
 */
@Instrumented
public class MarketingActivity extends BaseSearchActivity {
    public static final String EXTRA_CAMP_SEQ = "CAMP_SEQ";

    private String campSeq;
    private CampSearchRequest searchRequest = new CampSearchRequest();
    private MarketingAdapter adapter;
    private SortAdapter sortAdapter = new SortAdapter();
    private ArrayList<Merchandise> merchandises = new ArrayList<>();
    private ActivityInfo activityInfo;
    private String deliveryTips;
    private int pageIndex = 1;
    private int totalPageCount;

    private RecyclerView listView;
    private View giftLayout;
    private TextView campInfoText;

    public static void start(Context context, String campSeq) {
        Intent intent = new Intent(context, MarketingActivity.class);
        intent.putExtra(EXTRA_CAMP_SEQ, campSeq);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        campSeq = intent.getStringExtra(EXTRA_CAMP_SEQ);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marketing;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.marketing_title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (RecyclerView) findViewById(R.id.rv_marketing);
        giftLayout = findViewById(R.id.layout_marketing_gift);
        campInfoText = (TextView) findViewById(R.id.tv_camp_info);

        adapter = new MarketingAdapter(this);
        adapter.setSortListener(new MarketingAdapter.SortEnabledListener() {
            @Override
            public void onSortEnabled(boolean enabled) {
            }
        });
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MarketingActivity.class);
                Merchandise merchandise = (Merchandise) v.getTag();
                if (merchandise != null) {
                    DetailActivity.start(MarketingActivity.this, merchandise.sm_seq);
                }
            }
        });
        adapter.setCartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MarketingActivity.class);
                MarketingAdapter.ItemTag tag = (MarketingAdapter.ItemTag) v.getTag();
                CartAddFragment.newInstance(3, tag.merchandise.sm_seq, tag.merchandise)
                        .show(getSupportFragmentManager(), new CartAddListenerAdapter());
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });

        sortAdapter.setOnSortChangedListener(new SortAdapter.SortChangeListener() {
            @Override
            public void onSortChanged(SortParam param) {
                if (param.sort_type != SortParam.TYPE_FILTER) {
                    searchRequest.setSortParam(param);
                    searchList(true);
                }
            }
        });

        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MarketingActivity.class);
                if (activityInfo != null && !EmptyUtils.isEmpty(activityInfo.giftList)) {
                    Intent intent = new Intent(MarketingActivity.this, MarketingBottomGiftActivity.class);
                    intent.putExtra(MarketingBottomGiftActivity.EXTRA_GIFT_INFO, activityInfo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        refresh();
    }

    /**
     * 重新请求活动信息与第一页商品
     */
    public void refresh() {
        searchRequest.setCampSeq(campSeq);
        searchRequest.fetchCampInfo(new ResponseCallback<RespGetCampInfo>() {
            @Override
            public void onSucceed(int id, RespGetCampInfo info) {
                super.onSucceed(id, info);
                if (info != null && !EmptyUtils.isEmpty(info.content)) {
                    campInfoText.setText(info.content);
                }
            }
        });
        searchList(true);
    }

    /**
     * 排序栏
     */
    public void bindSortList(RecyclerView sortList) {
        if (sortList.getAdapter() != sortAdapter) {
            sortList.setLayoutManager(new GridLayoutManager(this, 4));
            sortList.setAdapter(sortAdapter);
        }
    }

    /**
     * @return 是否还有下一页可加载
     */
    public boolean isLoadingMore() {
        return pageIndex < totalPageCount;
    }

    private void loadMore() {
        if (isLoadingMore()) {
            searchRequest.nextPage();
            pageIndex++;
            searchList(false);
        }
    }

    private void searchList(final boolean isRefresh) {
        if (isRefresh) {
            searchRequest.resetPage();
            pageIndex = 1;
        }
        searchRequest.searchCampList(new ResponseCallback<MarketingSearchInfo>() {
            @Override
            public void onSucceed(int id, MarketingSearchInfo info) {
                super.onSucceed(id, info);
                if (isRefresh) {
                    merchandises.clear();
                }
                if (info != null) {
                    if (info.activityInfo != null) {
                        activityInfo = info.activityInfo;
                    }
                    if (info.MerchandiseList != null) {
                        merchandises.addAll(info.MerchandiseList);
                    }
                    if (sortAdapter.getItemCount() <= 0 && !EmptyUtils.isEmpty(info.sort_param_list)) {
                        for (SortParam param : info.sort_param_list) {
                            if (param.sort_type == SortParam.TYPE_ALL) {
                                param.isSelect = true;
                            }
                            param.currentOrder = param.default_order;
                        }
                        sortAdapter.setSortParams(info.sort_param_list);
                    }
                    deliveryTips = info.delivery_tips;
                    totalPageCount = info.totalPageCount;
                    adapter.setImagePrefix(info.picUrlBase);
                }
                giftLayout.setVisibility(activityInfo != null && !EmptyUtils.isEmpty(activityInfo.giftList) ? View.VISIBLE : View.GONE);
                adapter.updateData(merchandises, activityInfo != null ? activityInfo : new ActivityInfo(), deliveryTips, false);
            }

            @Override
            public void onFailed(int id, int errorCode, String errorMessage) {
                super.onFailed(id, errorCode, errorMessage);
                if (!isRefresh) {
                    pageIndex--;
                    searchRequest.resetPage();
                    for (int i = 1; i < pageIndex; i++) {
                        searchRequest.nextPage();
                    }
                }
                if (!EmptyUtils.isEmpty(errorMessage)) {
                    ToastUtil.showShort(errorMessage);
                }
            }
        });
    }
}
