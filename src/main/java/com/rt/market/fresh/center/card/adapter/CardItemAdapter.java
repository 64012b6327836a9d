/*
 * Renders one SingleCard as a tappable row of the card list, showing its description, remaining
 * amount and validity period. A tap opens CardDetailActivity for that card's cardId.
 * onCreateViewHolder inflates the row, and CardViewHolder looks up its views and sets a custom
 * font on the price. onBindViewHolder fills those views from the single card the adapter holds and
 * ignores position.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.activity.CardDetailActivity;
import com.rt.market.fresh.center.bean.SingleCard;

public class CardItemAdapter extends CardBaseAdapter {
    private SingleCard card;
    /**
     * Same Context as the inherited context field; it is used here for strings, assets and
     * starting the detail activity.
     */
    private Context context2;

    public CardItemAdapter(Context context, SingleCard card) {
        super(context);

        this.card = card;
        this.context2 = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.card_item_main, null);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;

        cardViewHolder.nameView.setText(card.desc);
        cardViewHolder.priceView.setText(card.remain);
        // The my_card_valid_time format string is filled with effectDt and then deadline, in that
        // order.
        cardViewHolder.validTimeView.setText(String.format(context2.getString(R.string.my_card_valid_time), card.effectDt, card.deadline));

        cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to CrashTrail before navigating to the detail screen.
                CrashTrail.getInstance().onClickEventEnter(v, CardItemAdapter.class);
                CardDetailActivity.start(context2, card.cardId);
            }
        });
    }

    @Override
    public int getItemType() {
        // Returns 1, matching CardBaseAdapter.TYPE_CARD.
        return 1;
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView validTimeView;
        private TextView priceView;
        private TextView yuanView;

        public CardViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.tv_name);
            validTimeView = (TextView) view.findViewById(R.id.tv_valid_time);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            yuanView = (TextView) view.findViewById(R.id.tv_yuan);

            // The price uses the Helvetica font from assets, which is loaded again each time a
            // holder is created.
            Typeface typeFace = Typeface.createFromAsset(context2.getAssets(), "font/Helvetica.ttf");
            priceView.setTypeface(typeFace);
        }
    }
}
