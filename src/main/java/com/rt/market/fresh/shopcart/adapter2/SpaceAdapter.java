/*
 * Supplies a blank cart row whose height is fixed when the adapter is built; each bind replaces
 * the row view's layout params, so the height given here overrides the inflated layout's own.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;

public class SpaceAdapter extends ShopCartItemDelegate {

    /**
     * Row height in pixels, passed unchanged to the layout params on every bind.
     */
    private int height;

    public SpaceAdapter(Context context, int height) {
        super(context);
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.shopcart_item_space, null);
        return new SpaceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        SpaceHolder holder1 = (SpaceHolder) holder;
        // Width always fills the parent; new params are built at each bind, so a recycled holder
        // always gets this adapter's height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, this.height);
        holder1.spaceView.setLayoutParams(params);
    }

    @Override
    public int getItemType() {
        return 6;
    }

    private class SpaceHolder extends RecyclerView.ViewHolder {
        TextView spaceView;

        public SpaceHolder(View itemView) {
            super(itemView);
            spaceView = (TextView) itemView.findViewById(R.id.tv_space);
        }
    }
}
