/*
 * Binds one SingleCardDetail record to a row of a card's detail list: its description, a point
 * value coloured by its sign, and a date cut down from a full timestamp. onCreateViewHolder
 * inflates the row and caches its three TextViews in DetailViewHolder. onBindViewHolder then fills
 * them from the single record the adapter holds, so the position argument plays no part.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.SingleCardDetail;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CardDetailItemAdapter extends DetailBaseAdapter {
    private SingleCardDetail detail;
    private Context context;

    public CardDetailItemAdapter(Context context, SingleCardDetail detail) {
        super(context);
        this.context = context;
        this.detail = detail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = View.inflate(parent.getContext(), R.layout.card_detail_item_main, null);
        return new DetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DetailViewHolder detailViewHolder = (DetailViewHolder) viewHolder;

        detailViewHolder.descView.setText(detail.desc);
        detailViewHolder.pointView.setText(detail.point);
        String pointSign = detail.point_sign;
        // Only an exact "+" gets the main colour; a null sign or any other text, such as "-",
        // falls to medium grey.
        if (pointSign != null && pointSign.equals("+")) {
            detailViewHolder.pointView.setTextColor(context.getResources().getColor(R.color.color_main));
        } else {
            detailViewHolder.pointView.setTextColor(context.getResources().getColor(R.color.color_medium_grey));
        }

        // ins_dt is parsed as yyyy-MM-dd HH:mm:ss and shown again with only its yyyy-MM-dd part,
        // dropping the time of day.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format1.parse(detail.ins_dt);
            Format format2 = new SimpleDateFormat("yyyy-MM-dd");
            detailViewHolder.dateView.setText(format2.format(date));
        } catch (ParseException e) {
            detailViewHolder.dateView.setText(detail.ins_dt);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemType() {
        // Returns 1, the same value as DetailBaseAdapter.TYPE_CARD.
        return 1;
    }

    /**
     * Finds the three row TextViews once per inflated view, so each rebind reuses them.
     */
    private class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        TextView pointView;
        TextView dateView;

        public DetailViewHolder(View view) {
            super(view);
            descView = (TextView) view.findViewById(R.id.desc);
            pointView = (TextView) view.findViewById(R.id.point);
            dateView = (TextView) view.findViewById(R.id.date);
        }
    }
}
