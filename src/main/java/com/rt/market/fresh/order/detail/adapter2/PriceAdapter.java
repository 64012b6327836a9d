/*
 * Shows an order's fee list as one RecyclerView item. onCreateViewHolder inflates a container, and
 * onBindViewHolder fills its LinearLayout with one inflated row per non-empty PriceInfo, giving
 * each row a title, an amount and an amount colour. Rows are added only while the container has no
 * children.
 */
package com.rt.market.fresh.order.detail.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.PriceInfo;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 订单详情，费用信息
 * */
public class PriceAdapter extends BaseDetailAdapter {
    /**
     * Kept by reference from the constructor and read only at bind time.
     */
    private ArrayList<PriceInfo> priceList;

    public PriceAdapter(Context context, ArrayList<PriceInfo> priceList) {
        super(context);
        this.priceList = priceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_order_detail_price, parent, false);
        PriceHolder holder = new PriceHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        PriceHolder holder = (PriceHolder) hold;

        // Rows are built once per holder; later binds find children already present and leave the
        // existing rows as they are.
        if (!EmptyUtils.isEmpty(priceList) && holder.priceLayout.getChildCount() == 0) {
            int size = priceList.size();
            for (int i = 0; i < size; i++) {
                PriceInfo priceInfo = priceList.get(i);
                // Empty entries are skipped, so a list of four with one empty entry yields three
                // rows.
                if (!EmptyUtils.isEmpty(priceInfo)) {
                    // attachToRoot is false so the row gets the container's layout params; it is
                    // attached explicitly below.
                    LinearLayout priceRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_price_row, holder.priceLayout, false);
                    TextView titleView = (TextView) priceRow.findViewById(R.id.tv_opr_title);
                    TextView priceView = (TextView) priceRow.findViewById(R.id.tv_opr_price);
                    titleView.setText(priceInfo.key);
                    priceView.setText(priceInfo.value);
                    try {
                        // parseColor accepts strings like "#FF0000"; an unparsable string throws,
                        // and the row keeps its default text colour.
                        priceView.setTextColor(Color.parseColor(priceInfo.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.priceLayout.addView(priceRow);
                }
            }
        }
    }

    @Override
    public int getItemType() {
        return 5;
    }

    /**
     * Looks up the row container once, when the holder is created.
     */
    class PriceHolder extends RecyclerView.ViewHolder {
        LinearLayout priceLayout;

        public PriceHolder(View itemView) {
            super(itemView);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_odp_price_list);
        }
    }
}
