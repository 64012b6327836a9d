/*
 * Static header row that sits between the account row and the detail rows; it inflates its layout,
 * binds no data and reports view type 1.
 */
package com.rt.market.fresh.center.balance.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

/**
 * 标题
 */
public class TitleItem extends BaseBalanceItem {
    public TitleItem(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_balance_title, parent, false);
        return new TitleViewHolder(contentView);
    }

    /**
     * The layout has no per-row data, so there is nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemType() {
        return 1;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
