package com.rt.market.fresh.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;

import java.util.List;

import lib.core.util.EmptyUtils;

/**
 * 订单列表中横向排列的商品图片
 */
public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 一张商品图片：所在包裹号、图片地址、包裹状态
     */
    public static class PictureItem {
        public int id;
        public String url;
        public int position;

        public PictureItem(int id, String url, int position) {
            this.id = id;
            this.url = url;
            this.position = position;
        }
    }

    private Context context;
    private List<PictureItem> pictures;
    private View.OnClickListener itemClickListener;

    public PictureAdapter(Context context, List<PictureItem> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_order_picture, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureItem item = pictures.get(position);
        SimpleDraweeView image = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv_picture);
        if (!EmptyUtils.isEmpty(item.url)) {
            image.setImageURI(item.url);
        }
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
}
