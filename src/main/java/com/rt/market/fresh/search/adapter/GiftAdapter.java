/*
 * Shows the gifts of one ActivityInfo as RecyclerView rows, each with a picture, an optional title
 * and a name. Binding stores the row's GiftInfo as the item view's tag, and the click handler set
 * up in the view holder reads that tag back to tell the registered OnGiftClickListener which gift
 * was tapped.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.search.bean.ActivityInfo;
import com.rt.market.fresh.search.bean.GiftInfo;
import lib.core.util.EmptyUtils;

import java.util.List;

/**
 * 赠品列表
 */
public class GiftAdapter extends RecyclerView.Adapter {

    Context context;
    ActivityInfo activityInfo;
    LayoutInflater inflater;
    List<GiftInfo> gifts;

    private OnGiftClickListener listener;

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public GiftAdapter(Context context, ActivityInfo activityInfo) {
        this.context = context;
        this.activityInfo = activityInfo;
        // Keeps the same list reference as activityInfo.giftList, so a null list simply yields
        // zero rows.
        gifts = activityInfo.giftList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_marketing_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        // An empty URL clears the image with a null URI, so a recycled row does not keep the
        // previous gift's picture.
        if (!EmptyUtils.isEmpty(gifts.get(position).imageUrl)) {
            giftViewHolder.imageView.setImageURI(Uri.parse(gifts.get(position).imageUrl));
        } else {
            giftViewHolder.imageView.setImageURI((Uri) null);
        }

        // Visibility is set in both branches because recycled holders may arrive with the title
        // hidden or shown.
        if (EmptyUtils.isEmpty(gifts.get(position).title)) {
            giftViewHolder.titleText.setVisibility(View.GONE);
        } else {
            giftViewHolder.titleText.setVisibility(View.VISIBLE);
            giftViewHolder.titleText.setText(gifts.get(position).title);
        }
        // The click listener reads this tag, so a click always reports the gift most recently
        // bound to that view.
        giftViewHolder.itemView.setTag(gifts.get(position));
        giftViewHolder.nameText.setText(gifts.get(position).sm_name);

    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final SimpleDraweeView imageView;
        private final TextView nameText;

        public GiftViewHolder(final View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            // The listener field is read at click time, so a listener set after the holders are
            // created still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, GiftAdapter.class);
                    // With no listener registered, clicks are only logged and otherwise ignored.
                    if (listener != null) {
                        listener.onGiftClick((GiftInfo) itemView.getTag());
                    }
                }
            });
        }
    }

    public interface OnGiftClickListener {
        void onGiftClick(GiftInfo giftInfo);
    }
}
