/*
 * Pager adapter that builds one page per order. Each page is inflated fresh, filled with the
 * order's descriptions, status and a grid of up to three pictures, added to the container, and
 * removed again in destroyItem. Clicks on the page's overlay view are passed, with the page
 * position, to whatever listener setListener last stored.
 */
package com.rt.market.fresh.center.orderpreview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.OrderInfoBean;

import coverflow.OnPageItemClickListener;

import java.util.ArrayList;

/**
 * 功能:订单预览适配器
 */
public class OrderPreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<OrderInfoBean> orders;
    private OrderPreviewImageAdapter imageAdapter;
    private OnPageItemClickListener listener;

    public OrderPreviewPagerAdapter(Context context, ArrayList<OrderInfoBean> list) {
        this.context = context;
        this.orders = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_center_order_preview, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tvDesc2 = (TextView) view.findViewById(R.id.tv_desc2);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
        GridView gvPhotos = (GridView) view.findViewById(R.id.gv_mer_photos);
        // 添加点击事件
        View clickView = view.findViewById(R.id.view_click);
        // The listener is read when the click happens, not when the page is built, so setListener
        // may be called after pages exist; with no listener, the click only reaches the CrashTrail
        // call.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, OrderPreviewPagerAdapter.class);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        // Only an order whose state is exactly "待付款" shows both description lines; any other state
        // hides the first line and puts desc in the second.
        if ("待付款".equals(orders.get(position).orderState)) {
            tvDesc.setText(orders.get(position).desc);
            tvDesc2.setText(orders.get(position).desc2);
        } else {
            tvDesc.setVisibility(View.GONE);
            tvDesc2.setText(orders.get(position).desc);
        }

        tvStatus.setText(orders.get(position).orderState);
        // The field is overwritten for every page, and each grid keeps its own adapter instance.
        imageAdapter = new OrderPreviewImageAdapter(context, orders.get(position).pic);
        gvPhotos.setAdapter(imageAdapter);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }


    public void setListener(OnPageItemClickListener listener) {
        this.listener = listener;
    }
}
