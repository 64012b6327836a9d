package com.rt.market.fresh.detail.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rt.market.fresh.detail.util.ImageLoader;

import lib.core.callback2.BitmapListener;

/**
 * 加入购物车后，商品主图缩小飞入购物车图标
 */
public class CartAnimHelper {

    private boolean animating = false;

    public void startAnim(ViewGroup root, final ImageView animPic, ImageView cartIcon, String pictureUrl, final CartAnimListener listener) {
        animating = true;
        ImageLoader.loadBitmap(pictureUrl, new BitmapListener() {
            @Override
            public void onSucceed(int flags, Bitmap result) {
                if (result != null) {
                    animPic.setImageBitmap(result);
                }
            }
        });

        int[] rootCoords = new int[2];
        root.getLocationInWindow(rootCoords);
        int[] cartCoords = new int[2];
        cartIcon.getLocationInWindow(cartCoords);
        float toX = cartCoords[0] - rootCoords[0] - animPic.getLeft() + (cartIcon.getWidth() - animPic.getWidth()) / 2f;
        float toY = cartCoords[1] - rootCoords[1] - animPic.getTop() + (cartIcon.getHeight() - animPic.getHeight()) / 2f;

        animPic.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(animPic, "translationX", 0f, toX),
                ObjectAnimator.ofFloat(animPic, "translationY", 0f, toY),
                ObjectAnimator.ofFloat(animPic, "scaleX", 1f, 0.1f),
                ObjectAnimator.ofFloat(animPic, "scaleY", 1f, 0.1f));
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animPic.setVisibility(View.GONE);
                animPic.setTranslationX(0f);
                animPic.setTranslationY(0f);
                animPic.setScaleX(1f);
                animPic.setScaleY(1f);
                animating = false;
                listener.onAnimEnd();
            }
        });
        set.start();
    }

    public boolean isAnimating() {
        return animating;
    }

    public interface CartAnimListener {
        void onAnimStart();

        void onAnimEnd();
    }
}
