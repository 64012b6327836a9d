package com.rt.market.fresh.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;

import java.util.ArrayList;

/**
 * 弹框中的文字列表（异常商品）
 */
public class TextListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> texts;

    public TextListAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.texts = texts != null ? texts : new ArrayList<String>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_text_list, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_text)).setText(texts.get(position));
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }
}
