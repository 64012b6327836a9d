/*
 * Renders one order-detail row showing the expected arrival time, with an optional top spacer
 * chosen at construction. onCreateViewHolder inflates the row and ArrivalTimeHolder looks up its
 * three views, after which onBindViewHolder sets their visibility from the two constructor values.
 */
package com.rt.market.fresh.order.detail.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import lib.core.util.EmptyUtils;

/**
 * 订单详情，预计到达时间
 * */
public class ArrivalTimeAdapter extends BaseDetailAdapter {
    /**
     * Text shown as the arrival time; when null or empty, both the text view and the split line
     * are hidden.
     */
    private String arrivalTime;
    private boolean showTop;

    public ArrivalTimeAdapter(Context context, String arrivalTime, boolean showTop) {
        super(context);
        this.arrivalTime = arrivalTime;
        this.showTop = showTop;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_order_detail_arr_time, parent, false);
        ArrivalTimeHolder holder = new ArrivalTimeHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        ArrivalTimeHolder holder = (ArrivalTimeHolder) hold;

        // showTop only controls the top view and does not depend on whether an arrival time
        // exists.
        holder.topView.setVisibility(showTop ? View.VISIBLE : View.GONE);
        if (EmptyUtils.isEmpty(arrivalTime)) {
            holder.arrivalView.setVisibility(View.GONE);
            holder.splitView.setVisibility(View.GONE);
        } else {
            holder.arrivalView.setVisibility(View.VISIBLE);
            holder.splitView.setVisibility(View.VISIBLE);
        }

        // The text is set even when the view is hidden, so a recycled holder does not keep an
        // older value.
        holder.arrivalView.setText(arrivalTime);
    }

    @Override
    public int getItemType() {
        // Row type 4; the other adapters here return 1, 2, 3, 5 and 6.
        return 4;
    }

    class ArrivalTimeHolder extends RecyclerView.ViewHolder {
        View topView;
        View splitView;

        TextView arrivalView;

        public ArrivalTimeHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.v_odat_top);
            splitView = itemView.findViewById(R.id.v_odat_split);

            arrivalView = (TextView) itemView.findViewById(R.id.tv_odat_arr_time);
        }
    }
}
