/*
 * Supplies a blank spacer row for the card list whose height is chosen by the caller. The height
 * given to the constructor is applied to the inflated spacer view on every bind.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;

public class SpaceItemAdapter extends CardBaseAdapter {
    private int height;

    public SpaceItemAdapter(Context context, int height) {
        super(context);
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.card_item_split, null);
        return new SpaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SpaceViewHolder spaceViewHolder = (SpaceViewHolder) viewHolder;

        // Bind replaces the spacer's layout params, making it full width and exactly height pixels
        // tall.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        spaceViewHolder.spaceView.setLayoutParams(layoutParam);
    }

    @Override
    public int getItemType() {
        // Returns 2, matching CardBaseAdapter.TYPE_SPLIT.
        return 2;
    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {
        TextView spaceView;

        public SpaceViewHolder(View view) {
            super(view);

            spaceView = (TextView) view.findViewById(R.id.tv_space);
        }
    }
}
