/*
 * Renders one store row in the store list. Binding fills name, distance, address and phone from
 * the Store, shows or hides the divider as setShowDivider left it, and makes the whole row open
 * the distribution-scope screen for that store's code.
 */
package com.rt.market.fresh.center.store.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.activity.DistributionScopeActivity;
import com.rt.market.fresh.address.bean.Store;

import lib.core.util.EmptyUtils;

/**
 * 功能：门店对象
 */
public class StoreItem extends StoreItemBase {

    /** 门店对象 */
    private Store store;
    /** 是否显示分割线 */
    private boolean showDivider = true;

    public StoreItem(Context context, Store store) {
        super(context);
        this.store = store;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_store_item, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreViewHolder viewHolder = (StoreViewHolder) holder;
        viewHolder.nameView.setText(store.storeTypeName);
        // Holders are reused, so an empty distance both hides the view and clears its text, and no
        // earlier store's distance is left showing.
        if (EmptyUtils.isEmpty(store.distance)) {
            viewHolder.distanceView.setVisibility(View.GONE);
            viewHolder.distanceView.setText("");
        } else {
            viewHolder.distanceView.setVisibility(View.VISIBLE);
            viewHolder.distanceView.setText(store.distance);
        }
        // The address and phone are inserted into string resources and parsed as HTML, so markup
        // in those resources shows as styled text.
        viewHolder.addressView.setText(Html.fromHtml(context.getString(R.string.store_address, store.storeAddr)));
        viewHolder.phoneView.setText(Html.fromHtml(context.getString(R.string.store_phone, store.storePhone)));
        viewHolder.dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // Each bind sets a new click listener over the old one, so a reused row opens the store it
        // now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, StoreItem.class);
                // 点击跳转门店配送
                DistributionScopeActivity.start(context, store.storeCode);
            }
        });
    }

    @Override
    public int getItemType() {
        return TYPE_STORE;
    }

    /**
     * The flag takes effect only if it is set before the row is bound; StoreListAdapter sets it to
     * false only for the first store of a fresh list.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;// 门店名
        private TextView addressView;// 门店地址
        private TextView phoneView;// 门店电话
        private TextView distanceView;// 门店距离
        private View dividerView;// 分割线

        public StoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_si_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_si_address);
            phoneView = (TextView) itemView.findViewById(R.id.tv_si_phone);
            distanceView = (TextView) itemView.findViewById(R.id.tv_si_distance);
            dividerView = itemView.findViewById(R.id.v_si_divider);
        }
    }
}
