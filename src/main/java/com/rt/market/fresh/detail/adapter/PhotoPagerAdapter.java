package com.rt.market.fresh.detail.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.detail.util.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import lib.core.callback2.BitmapListener;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<String> imageUrls;

    private Activity activity;

    public PhotoPagerAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(activity);
        photoView.setImageResource(R.drawable.icon_placeholder);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ImageLoader.loadBitmap(imageUrls.get(position), new BitmapListener() {
            @Override
            public void onSucceed(int id, Bitmap bmp) {
                if (bmp != null) {
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoView.setImageBitmap(bmp);
                }
            }
        });
        // Now just add PhotoView to ViewPager and return it
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                activity.finish();
                activity.overridePendingTransition(R.anim.self, R.anim.activity_fade_out);
            }
        });

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
