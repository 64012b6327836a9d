/*
 * Renders the order-detail header: the order's progress and the recipient's name, phone and
 * address. onBindViewHolder branches on StatusInfo.type. Type 1 shows the delivery progress block
 * from UnFinishInfo, any other type shows the finished-state block from FinishedInfo, and an empty
 * status hides both blocks. The progress view computes where its notice belongs, and the adapter
 * applies that value as the left margin of the time-limit label. HeaderHolder resolves all nine
 * views once per inflated row.
 */
package com.rt.market.fresh.order.detail.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.DeliveryProgress;
import com.rt.market.fresh.order.bean.FinishedInfo;
import com.rt.market.fresh.order.bean.StatusInfo;
import com.rt.market.fresh.order.bean.UnFinishInfo;
import com.rt.market.fresh.order.bean.UserInfo;
import com.rt.market.fresh.order.widget.DeliveryProgressView;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单详情，头部
 * */
public class HeaderAdapter extends BaseDetailAdapter {
    /**
     * Decides which progress block is shown; when empty, both the delivery block and the state
     * block are hidden.
     */
    private StatusInfo status;
    /**
     * Recipient details; when empty, the name, phone and address views are left unchanged.
     */
    private UserInfo user;

    public HeaderAdapter(Context context, StatusInfo statusInfo, UserInfo userInfo) {
        super(context);
        status = statusInfo;
        user = userInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_order_detail_header, parent, false);
        HeaderHolder holder = new HeaderHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        HeaderHolder holder = (HeaderHolder) hold;

        // 订单进展
        if (!EmptyUtils.isEmpty(status)) {
            // Type 1 takes the unfinished branch using unFinishInfo; every other type value takes
            // the finished branch using finishInfo.
            if (status.type == 1) {
                // 待完成
                final UnFinishInfo unFinishInfo = status.unFinishInfo;
                // If unFinishInfo is empty, neither block's visibility is changed in this branch.
                if (!EmptyUtils.isEmpty(unFinishInfo)) {

                    ((View) holder.deliveryView.getParent()).setVisibility(View.VISIBLE);
                    ((View) holder.stateView.getParent()).setVisibility(View.GONE);

                    ArrayList<DeliveryProgress> steps = unFinishInfo.steps;
                    // setProgress draws the steps and returns a map whose "point" entry is used as
                    // a pixel margin and whose "notice" entry is the label text; the cast unboxes
                    // point, so the map must hold an Integer under that key.
                    Map<String, Object> progress = holder.deliveryView.setProgress(steps);
                    int point = (Integer) progress.get("point");
                    String notice = (String) progress.get("notice");
                    // An empty notice clears and hides the label. Otherwise the label gets
                    // leftMargin = point, so for a point of 120 it starts 120 px from its parent's
                    // left edge.
                    if (EmptyUtils.isEmpty(notice)) {
                        holder.limitTimeView.setText("");
                        holder.limitTimeView.setVisibility(View.GONE);
                    } else {
                        holder.limitTimeView.setText(notice);
                        // This cast requires limitTimeView's parent to be a LinearLayout.
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.limitTimeView.getLayoutParams();
                        param.leftMargin = point;
                        holder.limitTimeView.setLayoutParams(param);
                        holder.limitTimeView.setVisibility(View.VISIBLE);
                    }

                    // The arrival row, including the rider link, appears only when deliverNotice
                    // is set.
                    if (EmptyUtils.isEmpty(unFinishInfo.deliverNotice)) {
                        ((View) holder.arrivalView.getParent()).setVisibility(View.GONE);
                    } else {
                        ((View) holder.arrivalView.getParent()).setVisibility(View.VISIBLE);
                        holder.arrivalView.setText(unFinishInfo.deliverNotice);

                        // expressManNotice is set first and the formatted call link is appended
                        // after it, so both appear in one TextView.
                        holder.linkRiderView.setText(unFinishInfo.expressManNotice);
                        if (!EmptyUtils.isEmpty(unFinishInfo.expressManMobile)) {
                            // order_detail_call is a format string that takes the mobile number;
                            // Html.fromHtml turns its markup into styled text.
                            String html = String.format(context.getResources().getString(R.string.order_detail_call), unFinishInfo.expressManMobile);
                            holder.linkRiderView.append(Html.fromHtml(html));
                            holder.linkRiderView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, HeaderAdapter.class);
                                    // ACTION_DIAL opens the dialer with the number filled in,
                                    // without placing the call; resolveActivity returns null when
                                    // no app handles it, and then the tap does nothing.
                                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + unFinishInfo.expressManMobile));
                                    if (call.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(call);
                                    }
                                }
                            });
                        }
                    }
                }

            } else {
                // 已完结
                holder.limitTimeView.setText("");
                holder.limitTimeView.setVisibility(View.GONE);
                // The time-limit label is already cleared and hidden here, even when finishInfo
                // turns out to be empty.
                FinishedInfo finishInfo = status.finishInfo;
                if (!EmptyUtils.isEmpty(finishInfo)) {
                    ((View) holder.deliveryView.getParent()).setVisibility(View.GONE);
                    ((View) holder.stateView.getParent()).setVisibility(View.VISIBLE);

                    int width;
                    Drawable drawable;
                    // Cases 4 and 5 put a 23 dp square icon to the left of the text.
                    // setCompoundDrawables uses the drawable's own bounds, hence setBounds comes
                    // first. Cases 6 and 7 remove the icon. Any other type leaves the icon and
                    // text color as they were.
                    switch (finishInfo.type) {
                        case 4: // 已完成
                            width = ConvertUtil.getInstance().dpToPx(context, 23);
                            drawable = ContextCompat.getDrawable(context, R.drawable.order_success);
                            drawable.setBounds(0, 0, width, width);
                            holder.stateView.setCompoundDrawables(drawable, null, null, null);
                            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_main));
                            break;
                        case 5: // 已取消
                            width = ConvertUtil.getInstance().dpToPx(context, 23);
                            drawable = ContextCompat.getDrawable(context, R.drawable.order_cancel);
                            drawable.setBounds(0, 0, width, width);
                            holder.stateView.setCompoundDrawables(drawable, null, null, null);
                            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                            break;
                        case 6:
                        case 7:
                            holder.stateView.setCompoundDrawables(null, null, null, null);
                            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_main));
                            break;
                    }
                    // Text and notice are set for every finished type, including types the switch
                    // does not handle.
                    holder.stateView.setText(finishInfo.value);

                    holder.stateInfoView.setText(finishInfo.notice);
                }
            }
        } else {
            ((View) holder.deliveryView.getParent()).setVisibility(View.GONE);
            ((View) holder.stateView.getParent()).setVisibility(View.GONE);
        }

        // 用户信息
        if (!EmptyUtils.isEmpty(user)) {
            holder.usernameView.setText(user.name);
            holder.phoneView.setText(user.mobile);
            holder.addressView.setText(user.address);
        }

    }

    @Override
    public int getItemType() {
        // Row type 1 among the order-detail adapters.
        return 1;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        DeliveryProgressView deliveryView;
        TextView limitTimeView;
        TextView arrivalView;
        TextView linkRiderView;

        TextView stateView;
        TextView stateInfoView;

        TextView usernameView;
        TextView phoneView;
        TextView addressView;

        public HeaderHolder(View itemView) {
            super(itemView);
            deliveryView = (DeliveryProgressView) itemView.findViewById(R.id.dp_odh_delivery);
            limitTimeView = (TextView) itemView.findViewById(R.id.tv_odh_limit_time);
            arrivalView = (TextView) itemView.findViewById(R.id.tv_odh_arr_time);
            linkRiderView = (TextView) itemView.findViewById(R.id.tv_odh_link_rider);

            stateView = (TextView) itemView.findViewById(R.id.tv_odh_state);
            stateInfoView = (TextView) itemView.findViewById(R.id.tv_odh_state_info);

            usernameView = (TextView) itemView.findViewById(R.id.tv_odh_username);
            phoneView = (TextView) itemView.findViewById(R.id.tv_odh_phone);
            addressView = (TextView) itemView.findViewById(R.id.tv_odh_address);
        }
    }
}
