/*
 * Shows one full-width banner from the first entry of the module's picture list and registers its
 * link with the listener. The constructor reads that picture's picHeight as a height measured
 * against a width of 702. When picHeight is a positive number, the floor gets a fixed height
 * computed from the screen width, applied when the view is created and again on each bind. When
 * picHeight is missing, not a number or not positive, loadImage2 loads the picture through a
 * Fresco controller and sets the view's height after the final image is decoded.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;

public class ResizableBannerModule extends BaseHomeModule {
    /**
     * The banner height per 702 units of width, taken from picHeight. A value of 0 selects the
     * resize-after-load path in onBindViewHolder.
     */
    private int imageRatio = 0;

    public static ResizableBannerModule create(Context context, HomeModule module, OnModuleClickListener listener) {
        return new ResizableBannerModule(context, module, listener);
    }

    private ResizableBannerModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);

        // An empty picture list leaves imageRatio at 0 and no fixed height is set.
        if (this.module.picList.size() > 0) {
            HomePic pic = this.module.picList.get(0);
            try {
                imageRatio = Integer.parseInt(pic.picHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageRatio > 0) {
                setFixedHeight(true);
                float marginArroundPx = ConvertUtil.getInstance().dpToPx(this.context, 24);
                // Height is (screen width - 24dp) * ratio / 702. For example, with a 1080px
                // screen, 24dp as 72px and ratio 351, this gives 1008 * 351 / 702 = 504px.
                setHeightPx((DeviceInfo.getInstance().getScreenWidth() - marginArroundPx) * imageRatio / 702);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_1_pic_banner, parent);
        // Called right after inflation so that itemView exists when the inherited height settings
        // are applied.
        applyItemHeight();

        return new ResizableBannerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        if (baseViewHolder != null && baseViewHolder instanceof ResizableBannerViewHolder) {
            ResizableBannerViewHolder viewHolder = (ResizableBannerViewHolder) baseViewHolder;
            if (module.picList.size() > 0) {
                HomePic pic = module.picList.get(0);
                if (imageRatio > 0) {
                    // The height is applied again on each bind because RecyclerView reuses
                    // holders.
                    applyHeight(baseViewHolder.itemView);
                    loadImage(viewHolder.image, pic.imgUrl);
                } else {
                    loadImage2(viewHolder.image, pic.imgUrl);
                }

                // The picture's link URL is passed both as the link and as the tag.
                listener.onLinkClickWithTag(viewHolder.image, pic.linkUrl, "104006", pic.linkUrl);
            }
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_RESIZABLE_BANNER.getCode();
    }

    // 图片加载完成后按图片高度调整控件高度
    private void loadImage2(SimpleDraweeView image, String imageUrl) {
        // The listener below captures this same params object, changes its height and sets it back
        // on the view.
        final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        BaseControllerListener controllerListener = new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                resizeOnFinalImage(id, (ImageInfo)imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                ignoreIntermediateImage(id, (ImageInfo)imageInfo);
            }

            // Only the final image resizes the view. Intermediate images do nothing, and null
            // image info leaves the height unchanged.
            public void resizeOnFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }

                float marginArroundPx = DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context, 24);
                // The width is cast to int first, multiplied by the decoded pixel height, then
                // divided by 702 in integer arithmetic. For example, a width of 1008 and a height
                // of 351 give 1008 * 351 / 702 = 504.
                int viewHeight = (int) marginArroundPx * imageInfo.getHeight()/702;
                layoutParams.height = viewHeight;
                image.setLayoutParams(layoutParams);
            }

            public void ignoreIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
            }

            // A failed load is only logged, and the view keeps its current height.
            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        // setAutoPlayAnimations starts animated images once they are loaded.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(imageUrl))
                .setAutoPlayAnimations(true)
                .build();

        image.setController(controller);
    }

    private static class ResizableBannerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public ResizableBannerViewHolder(View itemView) {
            super(itemView);
            // The inflated root is itself the image view, so the layout's root must be a
            // SimpleDraweeView or this cast fails.
            image = (SimpleDraweeView) itemView;
        }
    }
}
