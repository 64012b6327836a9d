/*
 * Shows a news floor: an image from the first picture and an AdapterViewFlipper that cycles
 * through notice texts. Each bind empties any earlier adapter, builds a new NoticeAdapter over a
 * copy of module.noticeList and sets it on the flipper. Flipping runs only when there is more than
 * one notice. Each notice view is a plain TextView made in code, and it passes its link to the
 * listener whenever it is bound.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomeNotice;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

public class BroadcastModule extends BaseHomeModule {
    public static BroadcastModule create(Context context, HomeModule module, OnModuleClickListener listener) {
        return new BroadcastModule(context, module, listener);
    }

    private BroadcastModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // No fixed height is applied, so the layout's own height is used.
        inflateItem(R.layout.view_home_model_broadcast, parent);
        return new BroadcastViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof BroadcastViewHolder)) {
            return;
        }

        BroadcastViewHolder broadcastHolder = (BroadcastViewHolder) holder;

        if (EmptyUtils.isEmpty(module.picList)) {
            clearImage(broadcastHolder.newsImage);
        } else {
            loadImage(broadcastHolder.newsImage, module.picList.get(0).imgUrl);
        }


        boolean hasNotice = !EmptyUtils.isEmpty(module.noticeList);
        if (hasNotice) {
            broadcastHolder.flipper.setVisibility(View.VISIBLE);

            // The old adapter is emptied and notified before it is replaced so the flipper drops
            // the old notices. The cast relies on this module being the only code that sets this
            // flipper's adapter.
            Adapter adapter = broadcastHolder.flipper.getAdapter();
            if (null != adapter) {
                ((NoticeAdapter) adapter).clearNotices();
            }

            NoticeAdapter noticeAdapter = new NoticeAdapter(module.noticeList);
            broadcastHolder.flipper.setAdapter(noticeAdapter);
            // A single notice does not flip. The animation is also cleared so it stays still.
            if (module.noticeList.size() > 1) {
                broadcastHolder.flipper.startFlipping();
            } else {
                broadcastHolder.flipper.stopFlipping();
                broadcastHolder.flipper.clearAnimation();
            }
        } else {
            // With no notices the flipper is stopped and hidden.
            broadcastHolder.flipper.stopFlipping();
            broadcastHolder.flipper.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_BROADCAST_NEWS.getCode();
    }

    /**
     * The class is an inner class, not a static one, so getView can use the module's context and
     * listener.
     */
    private class NoticeAdapter extends BaseAdapter {

        private ArrayList<HomeNotice> notices = null;

        public NoticeAdapter(ArrayList<HomeNotice> noticeList) {
            // ArrayList.clone makes a shallow copy. clearNotices therefore empties only this
            // adapter's list and never module.noticeList.
            notices = (ArrayList<HomeNotice>) noticeList.clone();
        }

        public void clearNotices() {
            this.notices.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Color, size and gravity are set only when a view is created. A reused convertView
            // keeps the styling it already has.
            if (convertView == null) {
                textView = new TextView(context);
                convertView = textView;
                textView.setTextColor(context.getResources().getColor(R.color.color_black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);//12dp
                textView.setGravity(Gravity.CENTER_VERTICAL);
            }

            HomeNotice notice = notices.get(position);

            TextView tempTextView = (TextView) convertView;
            tempTextView.setText(notice.messageStr);
            // Runs each time a notice is bound and passes its link with a fixed tag, so a reused
            // view gets the link of the notice it now shows.
            listener.onLinkClick(convertView, notice.messageLink, "106034");

            return convertView;
        }
    }

    private static class BroadcastViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView newsImage;
        public AdapterViewFlipper flipper;

        public BroadcastViewHolder(View itemView) {
            super(itemView);

            newsImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_news);
            flipper = (AdapterViewFlipper) itemView.findViewById(R.id.vf_broadcast);
        }
    }
}
