/*
 * Shows one freight row from an OrderMakingInfo: a description text and a jump text. Tapping the
 * jump text and tapping the whole row do the same thing: both log through CrashTrail and pass
 * freight.url to CartActionListener.onPromotionClick. Data and listener are fixed at construction,
 * so every holder bound by this delegate shows the same freight entry.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.shopcart.bean.OrderMakingInfo;
import com.rt.market.fresh.shopcart.callback.CartActionListener;

public class FreightItemDelegate extends ShopCartItemDelegate {

    private OrderMakingInfo freight;
    private CartActionListener listener;

    public FreightItemDelegate(Context context, OrderMakingInfo freight, CartActionListener listener) {
        super(context);
        this.freight = freight;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.shopcart_item_freight, parent, false);
        return new FreightHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreightHolder freightHolder = (FreightHolder) holder;

        // Both texts are set with no empty check, so the row shows exactly what the bean holds.
        freightHolder.descView.setText(freight.oder_making_desc);
        freightHolder.goView.setText(freight.jump_desc);
        // goView gets its own listener because a view with a click listener handles its own taps,
        // and those taps do not fall through to the row's listener.
        freightHolder.goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FreightItemDelegate.class);
                if (listener != null) {
                    listener.onPromotionClick(freight.url);
                }
            }
        });

        // The row-level listener covers taps anywhere outside goView with the same action, so the
        // whole row leads to freight.url.
        freightHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FreightItemDelegate.class);
                // A null listener means taps are only logged.
                if (listener != null) {
                    listener.onPromotionClick(freight.url);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        return TYPE_FREIGHT;
    }

    private class FreightHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        TextView descView;
        TextView goView;

        public FreightHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            goView = (TextView) itemView.findViewById(R.id.tv_go);
        }
    }
}
