/*
 * Renders the order's document lines as a stacked list of grey 12 dp TextViews, one per string in
 * infoList. The lines are added to infoLayout only on a holder's first bind; later binds of the
 * same holder leave the list as it is.
 */
package com.rt.market.fresh.order.detail.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 订单详情，单据信息
 */
public class OrderInfoAdapter extends BaseDetailAdapter {
    private ArrayList<String> infoList;

    public OrderInfoAdapter(Context context, ArrayList<String> infoList) {
        super(context);
        this.infoList = infoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_order_detail_order, parent, false);
        OrderInfoHolder holder = new OrderInfoHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        OrderInfoHolder holder = (OrderInfoHolder) hold;
        // One LayoutParams with an 8 dp top margin is shared by every added line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ConvertUtil.getInstance().dpToPx(context, 8), 0, 0);
        // The child-count check stops a rebind from appending the lines again; for example, three
        // strings give three children on the first bind and nothing is added afterwards. An empty
        // or null list adds nothing.
        if (!EmptyUtils.isEmpty(infoList)&&holder.infoLayout.getChildCount()==0) {
            for (String info : infoList) {
                TextView view = new TextView(context);
                view.setTextColor(ContextCompat.getColor(context,R.color.color_medium_grey));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Removes the extra font padding, so the 8 dp margin alone sets the gap between
                // lines.
                view.setIncludeFontPadding(false);
                view.setText(info);
                holder.infoLayout.addView(view, params);
            }
        }
    }

    @Override
    public int getItemType() {
        // Row type 6 among the order-detail adapters.
        return 6;
    }

    class OrderInfoHolder extends RecyclerView.ViewHolder {
        LinearLayout infoLayout;

        public OrderInfoHolder(View itemView) {
            super(itemView);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_odo_order_info_list);
        }
    }
}
