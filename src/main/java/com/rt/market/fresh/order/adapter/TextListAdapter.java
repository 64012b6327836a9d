package com.rt.market.fresh.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmebex.actogo.R;

import java.util.ArrayList;

/**
 * 弹框中的文字列表（异常商品）
 */
public class TextListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> texts;

    public TextListAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.texts = texts != null ? texts : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public String getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(getItem(position));
        return convertView;
    }
}
