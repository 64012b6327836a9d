/*
 * Shows a floor of two large pictures side by side, taken from the first two entries of
 * module.picList. Its height is fixed in proportion to the screen width. Binding clears both
 * images, loads each picture that is present and hands the picture's link to the listener.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import lib.core.util.DeviceInfo;

public class BigPicModule extends BaseHomeModule {

    public static BigPicModule create(Context context, HomeModule module, OnModuleClickListener listener) {
        return new BigPicModule(context, module, listener);
    }

    private BigPicModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
        this.setFixedHeight(true);
        // The height is 420/750 of the screen width. Example: a 1080px-wide screen gives 604.8,
        // which the int cast in applyHeight truncates to 604.
        this.setHeightPx(420.0f * DeviceInfo.getInstance().getScreenWidth() / 750.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_2_big_pic, parent);
        applyItemHeight();
        return new BigPicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof BigPicViewHolder)) {
            return;
        }

        BigPicViewHolder bigPicHolder = (BigPicViewHolder) holder;

        // Both images are cleared first because a recycled holder whose new data has fewer than
        // two pictures would otherwise keep the old ones.
        clearImage(bigPicHolder.leftImage);
        clearImage(bigPicHolder.rightImage);

        int itemCount = module.picList.size();
        // Entries after index 1 are ignored. With only one picture, the right image stays blank.
        for (int i = 0; i < itemCount; i++) {
            HomePic pic = module.picList.get(i);
            switch (i) {
                case 0:
                    loadImage(bigPicHolder.leftImage, pic.imgUrl);
                    // Gives the listener the image view, the picture's link and a fixed tag. The
                    // host decides what that means for a click.
                    listener.onLinkClick(bigPicHolder.leftImage, pic.linkUrl, "100063");
                    break;
                case 1:
                    loadImage(bigPicHolder.rightImage, pic.imgUrl);
                    listener.onLinkClick(bigPicHolder.rightImage, pic.linkUrl, "100063");
                    break;
            }
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_2_BIG_PIC.getCode();
    }

    private static class BigPicViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView leftImage;
        SimpleDraweeView rightImage;

        public BigPicViewHolder(View itemView) {
            super(itemView);

            leftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_left_img);
            rightImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_right_img);
        }
    }
}
