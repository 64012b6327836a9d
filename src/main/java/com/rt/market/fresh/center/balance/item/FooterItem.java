/*
 * Last row of the balance list. When more pages exist it shows a spinning loading view and calls
 * ActionCallback.onDismiss() every time it is bound; otherwise it shows only the no-more view.
 */
package com.rt.market.fresh.center.balance.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.callback.ActionCallback;

/**
 * balance尾
 */
public class FooterItem extends BaseBalanceItem {

    private boolean hasMore;
    private ActionCallback callback;

    public FooterItem(Context context, boolean hasMore, ActionCallback callBack) {
        super(context);
        this.hasMore = hasMore;
        this.callback = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_balance_footer, parent, false);
        return new FooterViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FooterViewHolder holder = (FooterViewHolder) viewHolder;

        // Exactly one of the two views is visible, and GONE removes the hidden one's space.
        holder.hasMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        holder.noMoreView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
        if(hasMore){
            // A linear spin about the view's centre from 0 to 359 degrees, lasting 1.5 seconds and
            // repeating indefinitely, so the speed stays even.
            RotateAnimation rotateanimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotateanimation.setInterpolator(lir);
            rotateanimation.setDuration(1500);
            rotateanimation.setRepeatCount(Animation.INFINITE);
            holder.loadingView.setAnimation(rotateanimation);
            // This runs each time the footer is bound with more pages pending, not just once.
            callback.onDismiss();
        }
    }

    @Override
    public int getItemType() {
        return 4;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        View hasMoreView;
        View loadingView;
        View noMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            hasMoreView = itemView.findViewById(R.id.ll_bf_has_more);
            loadingView = itemView.findViewById(R.id.iv_bf_loading);
            noMoreView = itemView.findViewById(R.id.ll_bf_no_more);
        }
    }
}
