/*
 * Supplies a filler row that holds no data: it inflates a fixed layout and binds nothing, so every
 * holder looks the same on every position.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

public class LineFillItemDelegate extends ShopCartItemDelegate {

    public LineFillItemDelegate(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // View.inflate with a null root gives the row no layout params from the RecyclerView at
        // inflate time.
        View itemView = View.inflate(parent.getContext(), R.layout.shopcart_item_line_fill, null);
        return new LineFillHolder(itemView);
    }

    /**
     * Left empty because the layout has nothing that depends on position or data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemType() {
        return TYPE_LINE_FILL;
    }

    private class LineFillHolder extends RecyclerView.ViewHolder {


        public LineFillHolder(View itemView) {
            super(itemView);

        }
    }
}
