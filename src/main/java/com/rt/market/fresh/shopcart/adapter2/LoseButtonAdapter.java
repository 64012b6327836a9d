/*
 * Supplies the row of item type 8, which holds a single clear button. A tap on that button is
 * reported as onRefresh to the CartActionListener given at construction.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.rt.market.fresh.shopcart.callback.CartActionListener;

public class LoseButtonAdapter extends ShopCartItemDelegate {
    /**
     * May be null; clicks are then ignored.
     */
    private CartActionListener listener;

    public LoseButtonAdapter(Context context, CartActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getItemType() {
        return 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View item = View.inflate(parent.getContext(), com.calmebex.actogo.R.layout.shopcart_item_lose_button, null);
        return new LoseButtonViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoseButtonViewHolder loseButtonViewHolder = (LoseButtonViewHolder) holder;
        loseButtonViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LoseButtonAdapter.class);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * Holds the view found by id btn_clear; the cast requires it to be a Button in the layout.
     */
    private class LoseButtonViewHolder extends RecyclerView.ViewHolder {
        Button clearButton;

        public LoseButtonViewHolder(View item) {
            super(item);

            clearButton = (Button) item.findViewById(com.calmebex.actogo.R.id.btn_clear);
        }
    }
}
