/*
 * Renders one banner image as a single list item and forwards taps on it to the
 * CategoryClickListener. The Banner is fixed at construction, so every bind shows the same image
 * whatever the position.
 */
package com.rt.market.fresh.category.e;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.c.CategoryClickListener;

public class BannerAdapter extends BaseCategoryAdapter {
    private Banner banner;

    public BannerAdapter(Context context, CategoryClickListener listener, Banner banner) {
        super(context, listener);
        this.banner = banner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.category_banner_item_new, parent, false);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder h = (BannerViewHolder) holder;
        // imgUrl is parsed straight into a Uri, which the Fresco SimpleDraweeView loads.
        h.image.setImageURI(Uri.parse(banner.imgUrl));
        // A new click listener is set on each bind, so a recycled holder always reports this
        // adapter's banner.
        h.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged with CrashTrail before the callback, so it is recorded even
                // when no listener is set.
                CrashTrail.getInstance().onClickEventEnter(v, BannerAdapter.class);
                if (listener != null) {
                    listener.onBannerClick(banner);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        return TYPE_BANNER;
    }

    /**
     * Holds only the banner image view, looked up once from the inflated layout.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public BannerViewHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) itemView.findViewById(R.id.img_banner);
        }
    }
}
