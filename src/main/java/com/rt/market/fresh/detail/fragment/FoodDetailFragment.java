package com.rt.market.fresh.detail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.detail.activity.FoodDetailActivity;
import com.rt.market.fresh.detail.activity.FoodSpecActivity;
import com.rt.market.fresh.detail.activity.PropertyActivity;
import com.rt.market.fresh.detail.bean.FoodDetail;
import com.rt.market.fresh.detail.bean.FoodInfo;
import com.rt.market.fresh.detail.view.FoodTopBar;

import lib.core.util.ObjectUtils;

/**
 * (菜品详情页)主内容区
 */
public class FoodDetailFragment extends BaseSearchFragment {

    private static final String ARG_GOODS_NO = "goodsNo";
    private static final int REQUEST_SPEC = 170;

    private String goodsNo;
    private FoodInfo foodInfo;
    private FoodTopBar topBar;
    /** 加入购物车进行中，拦截页面点击 */
    private boolean adding = false;

    private ScrollView scrollView;
    private SimpleDraweeView picView;
    private TextView nameView;
    private TextView sellingPointView;
    private TextView priceView;
    private TextView unitView;
    private LinearLayout propertyLayout;
    private TextView addButton;

    public static FoodDetailFragment newInstance(String goodsNo) {
        FoodDetailFragment fragment = new FoodDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GOODS_NO, goodsNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_food_detail;
    }

    @Override
    protected void onArgumentsReady(Bundle arguments) {
        if (arguments != null) {
            goodsNo = arguments.getString(ARG_GOODS_NO);
        }
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_food_detail);
        picView = (SimpleDraweeView) rootView.findViewById(R.id.iv_food_detail_pic);
        nameView = (TextView) rootView.findViewById(R.id.tv_food_detail_name);
        sellingPointView = (TextView) rootView.findViewById(R.id.tv_food_detail_selling_point);
        priceView = (TextView) rootView.findViewById(R.id.tv_food_detail_price);
        unitView = (TextView) rootView.findViewById(R.id.tv_food_detail_unit);
        propertyLayout = (LinearLayout) rootView.findViewById(R.id.ll_food_detail_property);
        addButton = (TextView) rootView.findViewById(R.id.tv_food_detail_add);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new android.view.ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (topBar != null && picView.getHeight() > 0) {
                    topBar.setFraction(scrollView.getScrollY() / (float) picView.getHeight());
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FoodDetailFragment.class);
                if (foodInfo != null) {
                    FoodSpecActivity.start(FoodDetailFragment.this, REQUEST_SPEC, foodInfo);
                }
            }
        });
        propertyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FoodDetailFragment.class);
                PropertyActivity.start(getActivity(), foodInfo.productDetail.property);
            }
        });
    }

    @Override
    protected void loadData() {
        ((FoodDetailActivity) getActivity()).reload();
    }

    public void setTopBar(FoodTopBar topBar) {
        this.topBar = topBar;
    }

    /**
     * 展示菜品信息
     */
    public void setFoodInfo(FoodInfo foodInfo) {
        this.foodInfo = foodInfo;
        FoodDetail detail = foodInfo.productDetail;
        if (!ObjectUtils.isEmpty(detail.picList)) {
            picView.setImageURI(detail.picList.get(0));
        }
        nameView.setText(detail.itName);
        sellingPointView.setText(detail.sellingPoint);
        PriceFormatter formatter = new PriceFormatter(getActivity());
        priceView.setText(formatter.formatSpannable(formatter.getCurrencySymbol() + detail.price,
                getResources().getColor(R.color.color_main), 4, 0));
        unitView.setText(getString(R.string.food_detail_unit, detail.priceUnit));
        propertyLayout.setVisibility(ObjectUtils.isEmpty(detail.property) ? View.GONE : View.VISIBLE);

        if (!ObjectUtils.isEmpty(detail.saleTypeDesc)) {
            addButton.setText(detail.saleTypeDesc);
        }
        addButton.setEnabled(detail.saleType == FoodDetail.FOOD_TYPE_SELECT || detail.saleType == FoodDetail.FOOD_TYPE_ADD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPEC && resultCode == Activity.RESULT_OK && data != null) {
            foodInfo.initSelectFoodProcess(data.getStringExtra(FoodSpecActivity.EXTRA_PROCESS_TYPE));
            foodInfo.buyQty = data.getIntExtra(FoodSpecActivity.EXTRA_BUG_QTY, foodInfo.buyQty);
            addToCart();
        }
    }

    /**
     * 按所选的加工方式和数量加入购物车
     */
    private void addToCart() {
        adding = true;
        CartAddFragment fragment = CartAddFragment.newInstance(CartAddFragment.ACTION_1, goodsNo, foodInfo, false);
        fragment.show(getFragmentManager(), new CartAddListenerAdapter() {
            @Override
            public void onPopMessage(boolean handled) {
                adding = false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                adding = false;
            }
        });
    }

    public boolean isInterceptingTouch() {
        return adding;
    }
}
