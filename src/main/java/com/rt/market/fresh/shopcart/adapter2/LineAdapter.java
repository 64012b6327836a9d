/*
 * Supplies a static row of item type 2 that inflates shopcart_item_line and carries no data or
 * listeners.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LineAdapter extends ShopCartItemDelegate {
    public LineAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View item = View.inflate(parent.getContext(), com.calmebex.actogo.R.layout.shopcart_item_line, null);
        return new LineViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private class LineViewHolder extends RecyclerView.ViewHolder {
        public LineViewHolder(View item) {
            super(item);
        }
    }
}
