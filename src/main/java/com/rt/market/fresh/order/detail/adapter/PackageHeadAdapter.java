/*
 * Binds the heading row of one package in the order detail screen from an FNDsList item and an
 * optional order note. onBindViewHolder first sets the divider from showLine. Then, only when the
 * package item is non-null, it fills the package name, shop name, status text and arrival message,
 * and adjusts margins and visibilities to match which pieces of text exist.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FNDsList;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class PackageHeadAdapter extends OrderDetailBaseAdapter {


    /**
     * Package data that supplies the number, description, status and messages; it may be null, and
     * then only the divider is bound.
     */
    private FNDsList dsItem ;
    private boolean showLine;
    /**
     * Optional text shown in pkgCount; when it is empty, that view is hidden.
     */
    private String orderNote;

    public PackageHeadAdapter(Context context,FNDsList dsItem ,String orderNote, boolean showLine) {
        super(context);
        this.dsItem = dsItem;
        this.orderNote = orderNote;
        this.showLine = showLine;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PackageHeadHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_package_head, parent ,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        PackageHeadHolder head = (PackageHeadHolder) holder;

        if(showLine) {
            head.divider.setVisibility(View.VISIBLE);
        }else{
            head.divider.setVisibility(View.GONE);
        }

        if(dsItem != null){

            // The package number is formatted into a string resource, so the displayed wording
            // comes from that resource's format.
            head.pkgName.setText(context.getString(R.string.my_order_detail_fn_pkg_name ,dsItem.ds_no));

            // The cast assumes layoutPkgInfo sits inside a LinearLayout. The top margin is changed
            // and then reapplied with setLayoutParams so the change takes effect.
            LinearLayout.LayoutParams linearLParams = (LinearLayout.LayoutParams) head.layoutPkgInfo.getLayoutParams();
            if(EmptyUtils.isEmpty(orderNote)){
                head.pkgCount.setVisibility(View.GONE);
                // With no note, the info block gets a 16dp top margin, converted to pixels for the
                // current display.
                linearLParams.setMargins(0,ConvertUtil.getInstance().dpToPx(context , 16),0,0);
            }else{
                head.pkgCount.setText(orderNote);
                head.pkgCount.setVisibility(View.VISIBLE);
                // With the note visible, the top margin is 8dp instead of 16dp.
                linearLParams.setMargins(0,ConvertUtil.getInstance().dpToPx(context , 8),0,0);
            }
            head.layoutPkgInfo.setLayoutParams(linearLParams);

            head.shopName.setText(dsItem.ds_desc);

            String status_name = dsItem.status_name  ;
            if (status_name != null && status_name.length() > 0) {

                // Four statuses (trade success, trade cancel, recharge success and recharge
                // failed) draw the status in light grey; any other status uses the main colour.
                if (dsItem.status == FNDsList.PackageStatus.TRADE_SUCCESS.getVal()
                        || dsItem.status == FNDsList.PackageStatus.TRADE_CANCEL.getVal()
                        || dsItem.status == FNDsList.PackageStatus.RECHARGE_SUCCESS.getVal()
                        || dsItem.status == FNDsList.PackageStatus.RECHARGE_FAILED.getVal()) {
                    head.statusText.setTextColor(context.getResources().getColor(R.color.color_light_grey));
                } else {
                    head.statusText.setTextColor(context.getResources().getColor(R.color.color_main));
                }

                head.statusText.setText(status_name);
            } else {
                // A missing or empty status name blanks the text, so a recycled holder does not
                // keep an earlier package's status.
                head.statusText.setText("");
            }

            // Prefer the pre-order message, fall back to the delivery message
            if(!EmptyUtils.isEmpty(dsItem.preord_msg)){
                // The arrival text and the view two levels above it are shown or hidden together.
                // The container is reached through getParent twice, so the layout must keep that
                // nesting.
                head.arriveTime.setVisibility(View.VISIBLE);
                ((View)head.arriveTime.getParent().getParent()).setVisibility(View.VISIBLE);
                head.arriveTime.setText(dsItem.preord_msg);
            }else if(!EmptyUtils.isEmpty(dsItem.deliver_msg)) {
                head.arriveTime.setVisibility(View.VISIBLE);
                ((View) head.arriveTime.getParent().getParent()).setVisibility(View.VISIBLE);
                head.arriveTime.setText(dsItem.deliver_msg);
            }else {
                ((View)head.arriveTime.getParent().getParent()).setVisibility(View.GONE);
                // With neither message present, both the container and the text are hidden.
                head.arriveTime.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemType() {
        // Returns the literal row type 2 for this heading row.
        return 2;
    }


    /**
     * Holds the child views found once per inflated row, so that binding avoids repeated lookups.
     */
    private class PackageHeadHolder extends RecyclerView.ViewHolder {


        ImageView flagImage;
        TextView pkgName;
        TextView shopName;
        TextView arriveTime;
        TextView statusText;
        TextView pkgCount;
        LinearLayout layoutPkgInfo;
        View divider;

        public PackageHeadHolder(View view) {
            super(view);

            layoutPkgInfo = (LinearLayout) view.findViewById(R.id.iodph_ll_pkg_info);
            divider = view.findViewById(R.id.iodph_v_line);
            flagImage = (ImageView) view.findViewById(R.id.iodph_iv_flag);
            pkgName = (TextView) view.findViewById(R.id.iodph_tv_pkg_name);
            shopName = (TextView) view.findViewById(R.id.iodph_tv_shop_name);
            arriveTime = (TextView) view.findViewById(R.id.arrive_time);
            statusText = (TextView) view.findViewById(R.id.package_status);
            pkgCount = (TextView) view.findViewById(R.id.iodph_tv_pak_count);
        }
    }
}
