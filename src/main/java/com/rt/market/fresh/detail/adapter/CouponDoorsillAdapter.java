package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.view.custom.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CouponDoorsillAdapter extends BaseListAdapter {

    private Context context;
    private List<CouponItem> coupons = new ArrayList<>();

    public CouponDoorsillAdapter(Context context) {
        this.context = context;
    }

    public void setCoupons(List<CouponItem> coupons) {
        this.coupons.clear();
        this.coupons.addAll(coupons);
        refresh();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorsillViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_coupon, parent, false);
            viewHolder = new DoorsillViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoorsillViewHolder) convertView.getTag();
        }

        CouponItem coupon = coupons.get(position);
        viewHolder.doorsillDescView.setText(coupon.vaPromote);

        return convertView;
    }


    private class DoorsillViewHolder {

        public TextView doorsillDescView;

        public DoorsillViewHolder(View element) {
            doorsillDescView = (TextView) element.findViewById(R.id.tv_detail_coupon_doorsill_desc);
        }
    }
}
