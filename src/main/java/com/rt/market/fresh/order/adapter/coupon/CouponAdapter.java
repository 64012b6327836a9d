package com.rt.market.fresh.order.adapter.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FMNetVoucherList;

import java.util.ArrayList;
import java.util.Map;

/**
 * 可用优惠券列表，可勾选；hideVouchers 中的券不显示
 */
public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCouponSelectListener {
        void onSelect(String id);
    }

    private Context context;
    private ArrayList<FMNetVoucherList.VoucherInfo> vouchers;
    private ArrayList<FMNetVoucherList.VoucherInfo> shownVouchers = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();
    private OnCouponSelectListener listener;

    public CouponAdapter(Context context, ArrayList<FMNetVoucherList.VoucherInfo> vouchers, ArrayList<String> selectedIds,
                         Map<String, String> hideVouchers, OnCouponSelectListener listener) {
        this.context = context;
        this.vouchers = vouchers;
        this.listener = listener;
        updateSelection(selectedIds, hideVouchers);
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void updateSelection(ArrayList<String> selectedIds, Map<String, String> hideVouchers) {
        this.selectedIds = selectedIds != null ? new ArrayList<>(selectedIds) : new ArrayList<String>();
        shownVouchers.clear();
        for (FMNetVoucherList.VoucherInfo voucher : vouchers) {
            if (hideVouchers == null || !hideVouchers.containsKey(voucher.voucherId)) {
                shownVouchers.add(voucher);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(context).inflate(R.layout.adapter_coupon_available, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CouponHolder holder = (CouponHolder) viewHolder;
        final FMNetVoucherList.VoucherInfo voucher = shownVouchers.get(position);
        holder.discountText.setText(voucher.discount);
        holder.requirementText.setText(voucher.doorsillDesc);
        holder.titleText.setText(voucher.activityDesc);
        holder.limitTimeText.setText(voucher.validTime);
        holder.limitProductText.setText(voucher.limitProduct);
        holder.checkImage.setSelected(selectedIds.contains(voucher.voucherId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CouponAdapter.class);
                if (listener != null) {
                    listener.onSelect(voucher.voucherId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownVouchers.size();
    }

    private class CouponHolder extends RecyclerView.ViewHolder {
        TextView discountText;
        TextView requirementText;
        TextView titleText;
        TextView limitTimeText;
        TextView limitProductText;
        ImageView checkImage;

        CouponHolder(View itemView) {
            super(itemView);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
            requirementText = (TextView) itemView.findViewById(R.id.tv_requirement);
            titleText = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            limitTimeText = (TextView) itemView.findViewById(R.id.tv_limit_time);
            limitProductText = (TextView) itemView.findViewById(R.id.tv_limit_product);
            checkImage = (ImageView) itemView.findViewById(R.id.img_coupon_check);
        }
    }
}
