package com.rt.market.fresh.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.bean.FreshSaleBean;
import com.rt.market.fresh.search.bean.FreshSaleTabBean;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.view.FreshSaleTabView;

import java.util.ArrayList;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 有料骨折：某一运营模块的页签与各页签下的商品
 */
public class SaleModuleFragment extends Fragment {
    private static final String ARG_MODULE_ID = "module_id";

    public interface ImageUrlListener {
        void onImageUrl(String url);
    }

    private String moduleId;
    private ImageUrlListener imageUrlListener;
    private ArrayList<FreshSaleTabBean.TabInfo> tabs;
    private FreshSaleTabView tabView;
    private SaleGoodsAdapter goodsAdapter = new SaleGoodsAdapter();

    public static SaleModuleFragment newInstance(String moduleId) {
        SaleModuleFragment fragment = new SaleModuleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE_ID, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setImageUrlListener(ImageUrlListener listener) {
        this.imageUrlListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_module, container, false);
        moduleId = getArguments() != null ? getArguments().getString(ARG_MODULE_ID) : null;
        tabView = (FreshSaleTabView) view.findViewById(R.id.v_sale_tabs);
        RecyclerView goodsList = (RecyclerView) view.findViewById(R.id.rv_sale_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(getContext()));
        goodsList.setAdapter(goodsAdapter);
        loadTabs();
        return view;
    }

    private void loadTabs() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("moduleId", moduleId);
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.merchandiseFreshSaleTab);
        builder.setParams(params);
        builder.setResponseClass(FreshSaleTabBean.class);
        builder.setCallback(new ResponseCallback<FreshSaleTabBean>() {
            @Override
            public void onSucceed(int id, FreshSaleTabBean result) {
                super.onSucceed(id, result);
                if (result == null) {
                    return;
                }
                if (imageUrlListener != null) {
                    imageUrlListener.onImageUrl(result.topImg);
                }
                tabs = result.tabs;
                if (!EmptyUtils.isEmpty(tabs)) {
                    tabView.setTabs(tabs, new FreshSaleTabView.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(int position) {
                            tabView.setPosition(position);
                            loadSale(tabs.get(position));
                        }
                    });
                    loadSale(tabs.get(0));
                }
            }

            @Override
            public void onFailed(int id, int errorCode, String errorMsg) {
                ToastUtil.showShort(errorMsg);
            }
        });
        builder.build().execute();
    }

    private void loadSale(FreshSaleTabBean.TabInfo tab) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("moduleId", moduleId);
        params.put("type", tab.type);
        params.put("scheduleId", tab.scheduleId);
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.merchandiseFreshSaleList);
        builder.setParams(params);
        builder.setResponseClass(FreshSaleBean.class);
        builder.setCallback(new ResponseCallback<FreshSaleBean>() {
            @Override
            public void onSucceed(int id, FreshSaleBean result) {
                super.onSucceed(id, result);
                goodsAdapter.setMerchandises(result != null ? result.merchandise_list : null);
            }

            @Override
            public void onFailed(int id, int errorCode, String errorMsg) {
                ToastUtil.showShort(errorMsg);
            }
        });
        builder.build().execute();
    }

    private class SaleGoodsAdapter extends RecyclerView.Adapter<SaleGoodsHolder> {
        private ArrayList<Merchandise> merchandises;

        void setMerchandises(ArrayList<Merchandise> merchandises) {
            this.merchandises = merchandises;
            notifyDataSetChanged();
        }

        @Override
        public SaleGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SaleGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fresh_sale_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(SaleGoodsHolder holder, int position) {
            final Merchandise merchandise = merchandises.get(position);
            holder.nameText.setText(merchandise.sm_name);
            holder.priceText.setText(merchandise.sm_price);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailActivity.start(getActivity(), merchandise.sm_seq);
                }
            });
        }

        @Override
        public int getItemCount() {
            return merchandises == null ? 0 : merchandises.size();
        }
    }

    private static class SaleGoodsHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView priceText;

        SaleGoodsHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
