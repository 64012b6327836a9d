/*
 * Shows one home-page floor as a horizontally scrolling row of picture cards, each with a title
 * and subtitle, built from a HomeModule's picture list. The outer module inflates a layout whose
 * root is itself a RecyclerView, and on bind it attaches a single PicTextAdapter that it creates
 * lazily and then repoints at the current module. The adapter reads module.picList for both its
 * count and each card's data. It loads images through the outer loadImage and passes each card's
 * link to the shared listener.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;

/**
 * 横向滑动的图文楼层
 */
public class HomePicTextModule extends BaseHomeModule {
    /**
     * Created on the first bind that needs it and reused afterwards; a later module is handed over
     * through setModule instead of building a new adapter.
     */
    private PicTextAdapter adapter;

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static HomePicTextModule create(Context context, HomeModule module, OnModuleClickListener listener) {
        return new HomePicTextModule(context, module, listener);
    }

    private HomePicTextModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflated root becomes the holder's view and is cast to RecyclerView in
        // PicTextViewHolder, so this layout's root must be a RecyclerView.
        inflateItem(R.layout.view_home_pic_text, parent);
        return new PicTextViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        if (baseViewHolder != null && baseViewHolder instanceof PicTextViewHolder) {
            PicTextViewHolder viewHolder = (PicTextViewHolder) baseViewHolder;
            RecyclerView.Adapter currentAdapter = viewHolder.recyclerView.getAdapter();

            // Rebinds only when the list has no adapter, an empty one, or one holding a different
            // module object (compared by reference); otherwise the rows already shown are left
            // untouched.
            if (currentAdapter == null || currentAdapter.getItemCount() <= 0 || module != ((PicTextAdapter) currentAdapter).module) {
                // Set only once per list view: horizontal and not reversed.
                if (viewHolder.recyclerView.getLayoutManager() == null) {
                    viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                }
                if (adapter == null) {
                    adapter = new PicTextAdapter(module);
                } else {
                    adapter.setModule(module);
                }
                viewHolder.recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_PIC_TEXT.getCode();
    }

    private static class PicTextViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public PicTextViewHolder(View itemView) {
            super(itemView);

            recyclerView = (RecyclerView) itemView;
            // The list's own size does not depend on how many cards the adapter holds.
            recyclerView.setHasFixedSize(true);
        }
    }

    /**
     * Declared as an inner, non-static class so it can use the outer loadImage and listener.
     */
    class PicTextAdapter extends RecyclerView.Adapter {
        private HomeModule module = null;

        public PicTextAdapter(HomeModule module) {
            this.module = module;
        }

        public void setModule(HomeModule module) {
            this.module = module;
            // Forces every visible card to rebind against the new module's picList.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_middle_banner_item, parent, false);
            return new BannerItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != null && holder instanceof BannerItemViewHolder) {
                final BannerItemViewHolder viewHolder = (BannerItemViewHolder) holder;
                // Position runs from 0 to picList.size() - 1, matching getItemCount below.
                HomePic pic = module.picList.get(position);

                loadImage(viewHolder.bannerImg, pic.imgUrl);
                viewHolder.titleView.setText(pic.title);
                viewHolder.subTitleView.setText(pic.subTitle);

                // Runs on every bind, passing the card view, its link and a fixed code to the
                // listener.
                listener.onLinkClick(viewHolder.itemView, pic.linkUrl, "100062");
            }
        }

        @Override
        public int getItemCount() {
            return module.picList.size();
        }

        class BannerItemViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView bannerImg;
            private TextView titleView;
            private TextView subTitleView;

            public BannerItemViewHolder(View itemView) {
                super(itemView);
                // Views are looked up once per holder and reused across rebinds.
                bannerImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner_img);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            }
        }
    }
}
