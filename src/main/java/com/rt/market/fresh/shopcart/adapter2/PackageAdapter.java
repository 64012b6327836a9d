/*
 * Renders a package header row of item type 12 from one PackageItem: a select-all checkbox, the
 * shop name, a coupon link, and freight and weight text. onBindViewHolder sets each view's text
 * and visibility from the item's fields. It also wires checkbox and coupon taps to the
 * CartActionListener, which may be null. When packageItem is null the bind changes nothing, so the
 * holder keeps whatever it last showed.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.callback.CartActionListener;
import lib.core.util.EmptyUtils;

public class PackageAdapter extends ShopCartItemDelegate {
    private PackageItem packageItem;
    private CartActionListener listener;

    public PackageAdapter(Context context, PackageItem packageItem, CartActionListener listener) {
        super(context);
        this.packageItem = packageItem;
        this.listener = listener;
    }

    @Override
    public int getItemType() {
        return 12;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against parent without attaching keeps the layout root's params sized for the
        // RecyclerView.
        View item = LayoutInflater.from(context).inflate(com.calmebex.actogo.R.layout.shopcart_item_package, parent, false);
        return new PackageViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final PackageViewHolder packageViewHolder = (PackageViewHolder) holder;

        if (packageItem != null) {
            // Status 1 means checked; any other value, including 0, shows the box unchecked.
            packageViewHolder.checkBox.setChecked(packageItem.all_selected_status == 1);
            packageViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PackageAdapter.class);
                    if (listener != null) {
                        // A CheckBox toggles itself before its click listener runs, so this reads
                        // the new state: tapping an unchecked box reports 1, and tapping a checked
                        // one reports 0. The box is not reset here, so it stays as toggled until
                        // the next bind.
                        boolean isChecked = packageViewHolder.checkBox.isChecked();
                        listener.onPackageItemChanged(isChecked ? 1 : 0, packageItem);
                    }
                }
            });

            packageViewHolder.shopNameText.setText(packageItem.shopName);
            // With no coupons, the coupon text and split view are hidden and the right margin
            // spacer is shown instead. With coupons, the spacer is hidden and the split view shows
            // only if freight or weight has text. For example, coupons set, freight empty and
            // weight "2kg" give a visible split view.
            if (EmptyUtils.isEmpty(packageItem.coupons)) {
                packageViewHolder.couponText.setVisibility(View.GONE);
                packageViewHolder.splitView.setVisibility(View.GONE);
                packageViewHolder.rightMarginView.setVisibility(View.VISIBLE);
            } else {
                packageViewHolder.couponText.setVisibility(View.VISIBLE);
                packageViewHolder.rightMarginView.setVisibility(View.GONE);
                if (EmptyUtils.isEmpty(packageItem.freight) && EmptyUtils.isEmpty(packageItem.totalWeight)) {
                    packageViewHolder.splitView.setVisibility(View.GONE);
                } else {
                    packageViewHolder.splitView.setVisibility(View.VISIBLE);
                }

                packageViewHolder.couponText.setText(packageItem.coupons);
                // The coupon tap passes package_id and shopName to onShopAction.
                packageViewHolder.couponText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PackageAdapter.class);
                        if (listener != null) {
                            listener.onShopAction(packageItem.package_id, packageItem.shopName);
                        }
                    }
                });
            }

            // Freight and weight are each hidden when empty and shown with their text otherwise,
            // independent of the coupon branch.
            if (EmptyUtils.isEmpty(packageItem.freight)) {
                packageViewHolder.freightText.setVisibility(View.GONE);
            } else {
                packageViewHolder.freightText.setVisibility(View.VISIBLE);
                packageViewHolder.freightText.setText(packageItem.freight);
            }

            if (EmptyUtils.isEmpty(packageItem.totalWeight)) {
                packageViewHolder.weightText.setVisibility(View.GONE);
            } else {
                packageViewHolder.weightText.setVisibility(View.VISIBLE);
                packageViewHolder.weightText.setText(packageItem.totalWeight);
            }
        }
    }

    /**
     * Looks up the row's views once per holder, so a bind only sets text, checked state and
     * visibility.
     */
    private class PackageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView shopNameText;
        private LinearLayout pkgInfoLayout;
        private TextView freightText;
        private TextView weightText;
        private LinearLayout couponLayout;
        private TextView couponText;
        private View splitView;
        private View rightMarginView;

        public PackageViewHolder(View item) {
            super(item);

            checkBox = (CheckBox) item.findViewById(com.calmebex.actogo.R.id.cb_check);
            shopNameText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_name);
            pkgInfoLayout = (LinearLayout) item.findViewById(com.calmebex.actogo.R.id.ll_pkg_info);
            freightText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_freight);
            weightText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_weight);
            couponLayout = (LinearLayout) item.findViewById(com.calmebex.actogo.R.id.ll_coupon);
            couponText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_coupon);
            splitView = item.findViewById(com.calmebex.actogo.R.id.split);
            rightMarginView = item.findViewById(com.calmebex.actogo.R.id.v_right_margin);
        }
    }
}
