package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.detail.bean.ProcessSelect;
import com.rt.market.fresh.detail.view.custom.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProcessSelectAdapter extends BaseListAdapter {

    private Context context;
    private List<ProcessSelect> processes = new ArrayList<>();

    public ProcessSelectAdapter(Context context) {
        this.context = context;
    }

    public void setProcesses(List<ProcessSelect> processes) {
        this.processes.clear();
        this.processes.addAll(processes);
        refresh();
    }

    @Override
    public int getCount() {
        return processes.size();
    }

    @Override
    public Object getItem(int position) {
        return processes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProcessViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec_process, parent, false);
            viewHolder = new ProcessViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProcessViewHolder) convertView.getTag();
        }

        ProcessSelect process = processes.get(position);
        viewHolder.processView.setText(process.processDesc);

        if (process.selected) {
            viewHolder.processView.setTextColor(context.getResources().getColor(R.color.color_main));
            viewHolder.processView.setBackgroundResource(R.drawable.bg_spec_process_item_selected);
        } else {
            viewHolder.processView.setTextColor(context.getResources().getColor(R.color.color_dark_grey));
            viewHolder.processView.setBackgroundResource(R.drawable.bg_spec_process_item_normal);
        }

        return convertView;
    }

    private static class ProcessViewHolder {

        public TextView processView;

        public ProcessViewHolder(View element) {
            processView = (TextView) element.findViewById(R.id.tv_spec_process_item);
        }
    }

}
