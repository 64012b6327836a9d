/*
 * List adapter that renders gift coupons into recycled rows, choosing the background, value area
 * and text layout from each coupon's type code. Rows are inflated once and their subviews cached
 * in a holder stored as the view tag. getView sets each visibility and layout attribute it changes
 * on every path, so a recycled row does not keep settings from a previous coupon.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.GiftCoupon;

import lib.core.util.EmptyUtils;

import java.util.List;

public class GiftCouponAdapter extends BaseAdapter {
    /**
     * Codes compared against GiftCoupon.couponType. TYPE_VOUCHER has no branch of its own and
     * renders like any other type that is not named.
     */
    public static final int TYPE_VOUCHER = 1;
    public static final int TYPE_NAMED = 2;
    public static final int TYPE_NO_THRESHOLD = 3;
    public static final int TYPE_OFFLINE = 4;

    private Context context;
    private List<GiftCoupon> coupons;

    public GiftCouponAdapter(Context context, List<GiftCoupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay with a coupon when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_gift_voucher_item, parent, false);
            viewHolder = new CouponViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }

        GiftCoupon gc = coupons.get(position);
        // Only offline coupons get the offline background; every other type uses the voucher
        // background.
        viewHolder.root.setBackgroundResource(gc.couponType == TYPE_OFFLINE ? R.drawable.bg_coupon_offline : R.drawable.bg_voucher);
        // Named coupons show their type name instead of a value, hide the threshold, and let the
        // name wrap to two centered lines.
        if (gc.couponType == TYPE_NAMED) {
            viewHolder.valueLayout.setVisibility(View.GONE);
            viewHolder.typeNameText.setVisibility(View.VISIBLE);
            viewHolder.typeNameText.setText(gc.couponTypeName);

            viewHolder.thresholdText.setVisibility(View.GONE);
            viewHolder.nameText.setMaxLines(2);
            viewHolder.nameText.setGravity(Gravity.CENTER);
        } else {
            viewHolder.valueLayout.setVisibility(View.VISIBLE);
            viewHolder.valueText.setText(gc.couponValue);
            viewHolder.typeNameText.setVisibility(View.GONE);

            // No-threshold coupons never show a threshold; other types that are not named show it
            // only when its text is non-empty.
            if (gc.couponType == TYPE_NO_THRESHOLD) {
                viewHolder.thresholdText.setVisibility(View.GONE);
            } else {
                if (EmptyUtils.isEmpty(gc.couponThreshold)) {
                    viewHolder.thresholdText.setVisibility(View.GONE);
                } else {
                    viewHolder.thresholdText.setVisibility(View.VISIBLE);
                    viewHolder.thresholdText.setText(gc.couponThreshold);
                }
            }
            // Restores a single-line, left-aligned name for rows last bound to a named coupon.
            viewHolder.nameText.setMaxLines(1);
            viewHolder.nameText.setGravity(Gravity.LEFT);
        }

        // Name visibility is decided after the type branch for every type, so an empty name hides
        // the name text even for named coupons.
        if (EmptyUtils.isEmpty(gc.couponName)) {
            viewHolder.nameText.setVisibility(View.GONE);
        } else {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(gc.couponName);
        }

        return convertView;
    }

    private class CouponViewHolder {
        LinearLayout root;
        LinearLayout valueLayout;
        TextView valueText;
        TextView typeNameText;
        TextView nameText;
        TextView thresholdText;

        CouponViewHolder(View root) {
            // The inflated root must itself be a LinearLayout for this cast to hold.
            this.root = (LinearLayout) root;
            valueLayout = (LinearLayout) root.findViewById(R.id.layout_voucher_value);
            valueText = (TextView) root.findViewById(R.id.tv_coupon_value);
            typeNameText = (TextView) root.findViewById(R.id.tv_coupon_type_name);
            nameText = (TextView) root.findViewById(R.id.tv_coupon_name);
            thresholdText = (TextView) root.findViewById(R.id.tv_coupon_threshold);
        }
    }
}
