/*
 * Shows an empty-cart row with one button; a tap is logged through CrashTrail and forwarded to
 * CartActionListener.onCheckout. It works like EmptyItemDelegate but uses a different layout and
 * type id, and it inflates against the parent.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.shopcart.callback.CartActionListener;

public class EmptyFillItemDelegate extends ShopCartItemDelegate {

    private CartActionListener listener;

    public EmptyFillItemDelegate(Context context, CartActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.shopcart_item_empty_fill, parent, false);
        return new EmptyFillHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyFillHolder emptyHolder = (EmptyFillHolder) holder;

        // The listener is replaced on each bind; if the CartActionListener is null, the tap is
        // only logged.
        emptyHolder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EmptyFillItemDelegate.class);
                if (listener != null) {
                    listener.onCheckout();
                }
            }
        });
    }

    @Override
    public int getItemType() {
        // TYPE_EMPTY_FILL (10) keeps these rows apart from the TYPE_EMPTY (9) rows of
        // EmptyItemDelegate.
        return TYPE_EMPTY_FILL;
    }

    private class EmptyFillHolder extends RecyclerView.ViewHolder {

        Button goButton;

        public EmptyFillHolder(View itemView) {
            super(itemView);

            goButton = (Button) itemView.findViewById(R.id.go);
        }
    }
}
