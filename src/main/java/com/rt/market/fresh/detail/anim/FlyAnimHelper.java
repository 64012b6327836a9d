package com.rt.market.fresh.detail.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rt.market.fresh.detail.util.ImageLoader;

import lib.core.callback2.BitmapListener;

/**
 * 推荐商品的图片飞入购物车图标
 */
public class FlyAnimHelper {

    private boolean animating = false;
    private FlyAnimListener animListener;

    public void setAnimListener(FlyAnimListener listener) {
        animListener = listener;
    }

    public void startAnim(final ViewGroup root, ImageView flyFrom, ImageView cartIcon, String imageUrl) {
        animating = true;
        final ImageView flyImage = new ImageView(root.getContext());
        flyImage.setImageDrawable(flyFrom.getDrawable());
        ImageLoader.loadBitmap(imageUrl, new BitmapListener() {
            @Override
            public void onSucceed(int flags, Bitmap result) {
                if (result != null) {
                    flyImage.setImageBitmap(result);
                }
            }
        });

        int[] rootCoords = new int[2];
        root.getLocationInWindow(rootCoords);
        int[] fromCoords = new int[2];
        flyFrom.getLocationInWindow(fromCoords);
        int[] cartCoords = new int[2];
        cartIcon.getLocationInWindow(cartCoords);
        root.addView(flyImage, new ViewGroup.LayoutParams(flyFrom.getWidth(), flyFrom.getHeight()));
        float fromX = fromCoords[0] - rootCoords[0];
        float fromY = fromCoords[1] - rootCoords[1];
        float toX = cartCoords[0] - rootCoords[0] + (cartIcon.getWidth() - flyFrom.getWidth()) / 2f;
        float toY = cartCoords[1] - rootCoords[1] + (cartIcon.getHeight() - flyFrom.getHeight()) / 2f;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(flyImage, "translationX", fromX, toX),
                ObjectAnimator.ofFloat(flyImage, "translationY", fromY, toY),
                ObjectAnimator.ofFloat(flyImage, "scaleX", 1f, 0.2f),
                ObjectAnimator.ofFloat(flyImage, "scaleY", 1f, 0.2f));
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(flyImage);
                animating = false;
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        set.start();
    }

    public boolean isAnimating() {
        return animating;
    }

    public interface FlyAnimListener {
        void onAnimStart();

        void onAnimEnd();
    }
}
