package com.rt.market.fresh.center.adapter.member;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.MemberPromotionBean;
import com.rt.market.fresh.common.activity.FMWebActivity;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.ObjectUtils;

/**
 * 会员卡页的门店最新活动，点击打开活动页
 */
public class StoreActivityAdapter extends RecyclerView.Adapter<StoreActivityAdapter.ActivityHolder> {

    private Context context;
    private List<MemberPromotionBean.ContentItem> items = new ArrayList<>();

    public StoreActivityAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MemberPromotionBean.ContentItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityHolder(LayoutInflater.from(context).inflate(R.layout.item_member_store_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ActivityHolder holder, int position) {
        final MemberPromotionBean.ContentItem item = items.get(position);
        if (!ObjectUtils.isEmpty(item.img)) {
            holder.imageView.setImageURI(Uri.parse(item.img));
        }
        holder.titleView.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FMWebActivity.class);
                intent.putExtra("URL", item.url);
                context.startActivity(intent);
            }
        });
    }

    static class ActivityHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView titleView;

        ActivityHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_store_activity);
            titleView = (TextView) itemView.findViewById(R.id.tv_store_activity_title);
        }
    }
}
