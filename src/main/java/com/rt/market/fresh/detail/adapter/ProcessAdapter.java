package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.detail.bean.FoodProcess;
import com.rt.market.fresh.detail.view.custom.BaseListAdapter;

import com.welvilio.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品加工方式（单选）
 */
public class ProcessAdapter extends BaseListAdapter {

    private Context context;
    private List<FoodProcess> processes = new ArrayList<>();
    private OnProcessSelectListener listener;

    public ProcessAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FoodProcess> processes) {
        this.processes = processes;
        refresh();
    }

    public void setOnProcessSelectListener(OnProcessSelectListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec_process, parent, false);
        }
        TextView processView = (TextView) convertView.findViewById(R.id.tv_spec_process_item);
        final FoodProcess process = processes.get(position);
        processView.setText(process.processDesc);
        if (process.selected) {
            processView.setTextColor(context.getResources().getColor(R.color.color_main));
            processView.setBackgroundResource(R.drawable.bg_spec_process_item_selected);
        } else {
            processView.setTextColor(context.getResources().getColor(R.color.color_dark_grey));
            processView.setBackgroundResource(R.drawable.bg_spec_process_item_normal);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ProcessAdapter.class);
                for (int i = 0; i < processes.size(); i++) {
                    processes.get(i).selected = i == position;
                }
                refresh();
                if (listener != null) {
                    listener.onProcessSelected(position, process);
                }
            }
        });
        return convertView;
    }

    public interface OnProcessSelectListener {
        void onProcessSelected(int position, FoodProcess foodProcess);
    }
}
