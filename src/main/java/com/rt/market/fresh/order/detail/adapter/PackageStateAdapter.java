/*
 * Binds a tappable row showing a package's latest shipping message and its date. Tapping the row
 * records the click and opens the package delivery screen for that package, passing the order id,
 * sub-order id and package number.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.activity.FNPackageDeliveryActivity;
import com.rt.market.fresh.order.bean.FNDsList;

public class PackageStateAdapter extends OrderDetailBaseAdapter {


    private String orderId;
    /**
     * Must be non-null at bind time, because its fields are read directly.
     */
    private FNDsList dsItem;

    public PackageStateAdapter(Context context, String orderId, FNDsList dsItem) {
        super(context);
        this.orderId = orderId;
        this.dsItem = dsItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PackageStateHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_package_state, parent ,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageStateHolder packageState = (PackageStateHolder) holder;
        packageState.shipInfo.setText(dsItem.new_ship_msg);
        packageState.shipDate.setText(dsItem.new_ship_msg_dt);
        // The listener is replaced on every bind and captures orderId and dsItem from this adapter
        // instance, so each row opens the delivery screen for its own package.
        packageState.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, PackageStateAdapter.class);
                FNPackageDeliveryActivity.start(context, orderId, dsItem.subOrdersId ,dsItem.ds_no);
            }
        });
    }

    @Override
    public int getItemType() {
        // Returns the literal row type 10.
        return 10;
    }


    private class PackageStateHolder extends RecyclerView.ViewHolder {

        RelativeLayout row;

        TextView shipInfo;
        TextView shipDate;


        public PackageStateHolder(View view) {
            super(view);

            row =  (RelativeLayout) view.findViewById(R.id.row);
            shipInfo = (TextView) view.findViewById(R.id.more_ship_info);
            shipDate = (TextView) view.findViewById(R.id.more_ship_date);


        }
    }
}
