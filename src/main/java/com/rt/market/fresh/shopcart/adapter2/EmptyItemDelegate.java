/*
 * Shows an empty-cart row whose single button is logged through CrashTrail on tap and then calls
 * CartActionListener.onCheckout. Nothing in the row depends on position or data, so every bind
 * only reattaches the click listener.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.shopcart.callback.CartActionListener;

public class EmptyItemDelegate extends ShopCartItemDelegate {

    private CartActionListener listener;

    public EmptyItemDelegate(Context context, CartActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // View.inflate with a null root means the row gets no layout params from the RecyclerView
        // when it is inflated.
        View itemView = View.inflate(parent.getContext(), R.layout.shopcart_item_empty, null);
        return new EmptyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyHolder emptyHolder = (EmptyHolder) holder;

        // A new listener is set on each bind and replaces the old one; a null CartActionListener
        // leaves the tap logged but unhandled.
        emptyHolder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EmptyItemDelegate.class);
                if (listener != null) {
                    listener.onCheckout();
                }
            }
        });
    }

    @Override
    public int getItemType() {
        // TYPE_EMPTY (9) is distinct from TYPE_EMPTY_FILL (10), so the two empty-state rows never
        // share holders.
        return TYPE_EMPTY;
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {

        Button goButton;

        public EmptyHolder(View itemView) {
            super(itemView);

            goButton = (Button) itemView.findViewById(R.id.go);
        }
    }
}
