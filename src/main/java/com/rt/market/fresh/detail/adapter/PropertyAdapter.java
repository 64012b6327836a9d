package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.detail.bean.PropertyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品参数列表
 */
public class PropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PropertyItem> properties = new ArrayList<>();

    public PropertyAdapter(Context context, List<PropertyItem> properties) {
        this.context = context;
        if (properties != null) {
            this.properties.addAll(properties);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_detail_property_item, parent, false);
        return new PropertyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PropertyViewHolder viewHolder = (PropertyViewHolder) holder;
        PropertyItem property = properties.get(position);
        viewHolder.nameView.setText(property.name);
        viewHolder.valueView.setText(property.value);
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    private class PropertyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView valueView;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_detail_property_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_detail_property_value);
        }
    }
}
