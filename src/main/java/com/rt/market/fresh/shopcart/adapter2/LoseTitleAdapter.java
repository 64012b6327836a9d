/*
 * Supplies the title row of item type 7, which shows the string passed to the constructor.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoseTitleAdapter extends ShopCartItemDelegate {
    /**
     * Fixed for the adapter's lifetime; a different title needs a new adapter instance.
     */
    private String title;

    public LoseTitleAdapter(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View item = View.inflate(parent.getContext(), com.calmebex.actogo.R.layout.shopcart_item_lose_title, null);
        return new LoseTitleViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoseTitleViewHolder loseTitleViewHolder = (LoseTitleViewHolder) holder;
        loseTitleViewHolder.titleText.setText(title);
    }

    private class LoseTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public LoseTitleViewHolder(View item) {
            super(item);

            titleText = (TextView) item.findViewById(com.calmebex.actogo.R.id.tv_title);
        }
    }
}
