/*
 * Grid adapter that shows an order's product pictures as image cells, capped at the first three
 * URLs. Recycled cells reuse a holder kept in the view tag.
 */
package com.rt.market.fresh.center.orderpreview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

/**
 * 功能：订单预览图片
 */
public class OrderPreviewImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> pics;

    public OrderPreviewImageAdapter(Context context, ArrayList<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    /**
     * The count is the smaller of the list size and 3: five pictures give three cells and two give
     * two, so getItem is never asked for an index past 2.
     */
    @Override
    public int getCount() {
        // 只显示前三张图
        return pics.size() < 3 ? pics.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        // A new cell is inflated only when the grid offers no recycled view; otherwise the holder
        // saved in its tag is reused.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orderpre_mer_img, null);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.img);
        // An empty URL sets no image, so a recycled cell keeps the picture it showed before.
        if (!EmptyUtils.isEmpty(pics.get(position))) {
            holder.image.setImageURI(Uri.parse(pics.get(position)));
        }
        return convertView;
    }

    private class ImageHolder {
        SimpleDraweeView image;
    }

}
