/*
 * Shows one system maintenance notice in a RecyclerView. The list has a single row when a
 * SystemMaintenance was supplied and no rows when it is null, and that row shows the bean's
 * message and time.
 */
package com.rt.market.fresh.common.maintenance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.common.bean.SystemMaintenance;

/**
 * 系统维护消息适配器
 */
public class SystemMaintenanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private SystemMaintenance maintenance;

    public SystemMaintenanceAdapter(Context context, SystemMaintenance maintenance) {
        this.context = context;
        this.maintenance = maintenance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All rows use this one layout, which is why onBindViewHolder can cast every holder to
        // MaintenanceViewHolder.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_system_maintenance, viewGroup, false);
        return new MaintenanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The position is ignored because there is at most one row, always filled from the same
        // bean.
        if (null != maintenance) {
            MaintenanceViewHolder viewHolder = (MaintenanceViewHolder) holder;
            viewHolder.messageView.setText(maintenance.systemMaintenanceMsg);
            viewHolder.timeView.setText(maintenance.time);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is 1 with a bean and 0 without, so a null bean shows an empty list.
        return maintenance == null ? 0 : 1;
    }

    private class MaintenanceViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        TextView timeView;

        public MaintenanceViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder from the item_system_maintenance layout and
            // reused on each bind.
            messageView = (TextView) itemView.findViewById(R.id.systemMaintenanceMsg);
            timeView = (TextView) itemView.findViewById(R.id.systemMaintenanceTime);
        }
    }
}
