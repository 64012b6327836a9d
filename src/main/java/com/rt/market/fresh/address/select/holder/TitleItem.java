/*
 * Shows a header row with item.title; binding with a null item leaves the text as it was. The row
 * has no click handling, and its view type is 3.
 */
package com.rt.market.fresh.address.select.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.HomeAddressTitleItem;

public class TitleItem extends AddressItemBase {
    HomeAddressTitleItem item;

    public TitleItem(Context context, HomeAddressTitleItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_select_address_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (item == null) {
            return;
        }

        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        // Only the text is set; the title row has no other views to update.
        viewHolder.titleText.setText(item.title);

    }

    @Override
    public int getItemType() {
        // View-type constant for title rows.
        return 3;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
