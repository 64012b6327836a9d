/*
 * Shows a paged banner floor whose holder view is itself a ViewPager. On every bind,
 * onBindViewHolder inflates four page views from the banner-item layout and passes the first to
 * bindBannerItem. It then installs a new PagerAdapter that serves those pre-built views by
 * position. The module reports the HOME_PIC_TEXT item type.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;

import java.util.ArrayList;
import java.util.List;

public class MiddleBannerModule extends BaseHomeModule {

    public static MiddleBannerModule newInstance(Context context, HomeModule module, OnModuleClickListener listener) {
        return new MiddleBannerModule(context, module, listener);
    }

    private MiddleBannerModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_middle_banner, parent);
        return new MiddleBannerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null || !(holder instanceof MiddleBannerHolder)) {
            return;
        }

        MiddleBannerHolder vh = (MiddleBannerHolder) holder;


        // The page list is rebuilt and a new adapter is set on each bind, so page views from an
        // earlier bind are not reused.
        List<View> items = new ArrayList<>();
        // Inflating with a null root means the item layout's own layout_ attributes are not turned
        // into layout params here; the pager supplies its own params when the page is added.
        View item = inflater.inflate(R.layout.view_home_middle_banner_item, null);
        bindBannerItem(item, null);
        items.add(item);
        items.add(inflater.inflate(R.layout.view_home_middle_banner_item, null));
        items.add(inflater.inflate(R.layout.view_home_middle_banner_item, null));
        items.add(inflater.inflate(R.layout.view_home_middle_banner_item, null));
        vh.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                // Each page object is the page view itself, so an identity comparison is enough to
                // match them.
                return view == obj;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View item = items.get(position);
                // Adds the pre-built view rather than inflating a new one. A view can have only
                // one parent, so destroyItem must remove it before the same position is
                // instantiated again.
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void bindBannerItem(View item, HomePic pic) {

        SimpleDraweeView sdv = (SimpleDraweeView) item.findViewById(R.id.sdv_banner_img);
        TextView tvTitle = (TextView) item.findViewById(R.id.tv_title);
        TextView tvSubTitle = (TextView) item.findViewById(R.id.tv_sub_title);
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_PIC_TEXT.getCode();
    }

    private static class MiddleBannerHolder extends RecyclerView.ViewHolder {

        public ViewPager pager;

        public MiddleBannerHolder(View itemView) {
            super(itemView);
            // The inflated root is cast directly, so the floor layout's root element must be a
            // ViewPager or this cast fails.
            this.pager = (ViewPager) itemView;
        }
    }
}
