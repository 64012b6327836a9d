/*
 * Supplies a divider row for the cart list: it inflates a fixed layout and binds nothing, since
 * the row shows no data.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

public class SplitAdapter extends ShopCartItemDelegate {

    public SplitAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.shopcart_item_split, null);
        return new SplitHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

    }

    @Override
    public int getItemType() {
        // Type code this delegate reports; the gift coupon adapter also returns 3, but it extends
        // a different base class.
        return 3;
    }

    private class SplitHolder extends RecyclerView.ViewHolder {

        public SplitHolder(View itemView) {
            super(itemView);
        }
    }
}
