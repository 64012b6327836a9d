package com.rt.market.fresh.search.animation;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.b.a.d_2;
import com.b.a.l;
import com.b.a.n;
import com.b.a.q;
import com.b.c.a_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;

import java.lang.ref.SoftReference;

import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class FlyAnimHelper {
    public static final int MODE_BOTTOM = 2;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_TOP = 1;
    private ImageView imageView;
    private l fadeOutAnim = null;
    private l alphaOutAnim = null;
    private l alphaOutAnimSecond = null;
    private l alphaInAnim = null;
    private l topShowAnim = null;
    private l topHideAnim = null;
    private l bottomShowAnim = null;
    private l bottomHideAnim = null;
    private SimpleDraweeView flyImage = null;
    private final float bigSize = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 60.0f);
    private final float smallSize = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 36.0f);
    private final PropertyAnimator.PropertyAnimatorListener listener = new PropertyAnimator.PropertyAnimatorListener() {
        @Override
        public void a(com.b.a.a_2 animation) {
        }

        @Override
        public void b(com.b.a.a_2 animation) {
            PropertyAnimator.AnimProperty property = ((PropertyAnimator) animation).getProperty();
            switch (property) {
                case SCALE_CART:
                    a_2.a(FlyAnimHelper.this.flyImage, 0.0f);
                    return;
                default:
                    return;
            }
        }

        @Override
        public void c(com.b.a.a_2 animation) {
        }

        @Override
        public void d(com.b.a.a_2 animation) {
        }

        @Override
        public void a(q animation) {
            PropertyAnimator animator = (PropertyAnimator) animation;
            float value = (Float) animator.u();
            switch (animator.getProperty()) {
                case POS_X:
                    a_2.k(FlyAnimHelper.this.flyImage, value);
                    return;
                case POS_Y:
                    a_2.l(FlyAnimHelper.this.flyImage, value);
                    return;
                case Z_ROTATE_1:
                    a_2.d(FlyAnimHelper.this.flyImage, value);
                    return;
                case SCALE_CART:
                    a_2.g(FlyAnimHelper.this.imageView, value);
                    a_2.h(FlyAnimHelper.this.imageView, value);
                    return;
                case SCALE:
                    a_2.g(FlyAnimHelper.this.flyImage, value);
                    a_2.h(FlyAnimHelper.this.flyImage, value);
                    return;
                case ALPHA:
                    a_2.a(FlyAnimHelper.this.flyImage, value);
                    return;
                default:
                    return;
            }
        }
    };

    public void slideOutTop(View view, int duration) {
        if (this.topShowAnim != null) {
            this.topShowAnim.b();
        }
        if (this.topHideAnim == null) {
            this.topHideAnim = l.a(view, new n[]{n.a("translationY", new float[]{0.0f, -view.getMeasuredHeight()})}).a_(duration);
            this.topHideAnim.a(new DecelerateInterpolator());
        }
        this.topHideAnim.a();
    }

    public void slideInTop(View view, int duration) {
        if (this.topHideAnim != null) {
            this.topHideAnim.b();
        }
        if (this.topShowAnim == null) {
            this.topShowAnim = l.a(view, new n[]{n.a("translationY", new float[]{-view.getMeasuredHeight(), 0.0f})}).a_(duration);
            this.topShowAnim.a(new DecelerateInterpolator());
        }
        this.topShowAnim.a();
    }

    public void slideOutBottom(View view, int duration) {
        if (this.bottomShowAnim != null) {
            this.bottomShowAnim.b();
        }
        if (this.bottomHideAnim == null) {
            this.bottomHideAnim = l.a(view, new n[]{n.a("translationY", new float[]{0.0f, -(float) (view.getMeasuredHeight() * 1.2727)})}).a_(duration);
            this.bottomHideAnim.a(new DecelerateInterpolator());
        }
        this.bottomHideAnim.a();
    }

    public void slideInBottom(View view, int duration) {
        if (this.bottomHideAnim != null) {
            this.bottomHideAnim.b();
        }
        if (this.bottomShowAnim == null) {
            this.bottomShowAnim = l.a(view, new n[]{n.a("translationY", new float[]{-(float) (view.getMeasuredHeight() * 1.2727), 0.0f})}).a_(duration);
            this.bottomShowAnim.a(new DecelerateInterpolator());
        }
        this.bottomShowAnim.a();
    }

    public void fadeIn(View view, int duration) {
        if (this.fadeOutAnim != null) {
            this.fadeOutAnim.b();
        }
        if (this.alphaOutAnim == null) {
            n alpha = n.a("alpha", new float[]{0.0f, 1.0f});
            int height = view.getMeasuredHeight();
            if (height == 0) {
                height = ConvertUtil.getInstance().dpToPx(view.getContext(), 44.0f);
            }
            this.alphaOutAnim = l.a(view, new n[]{alpha, n.a("translationY", new float[]{height, -(float) (height * 0.2727)})}).a_(duration);
            this.alphaOutAnim.a(new DecelerateInterpolator());
        }
        this.alphaOutAnim.a();
    }

    public void fadeOut(View view, int duration) {
        if (this.alphaOutAnim != null) {
            this.alphaOutAnim.b();
        }
        if (this.fadeOutAnim == null) {
            n alpha = n.a("alpha", new float[]{1.0f, 0.0f});
            int height = view.getMeasuredHeight();
            if (height == 0) {
                height = ConvertUtil.getInstance().dpToPx(view.getContext(), 44.0f);
            }
            this.fadeOutAnim = l.a(view, new n[]{alpha, n.a("translationY", new float[]{-(float) (height * 0.2727), height})}).a_(duration);
            this.fadeOutAnim.a(new DecelerateInterpolator());
        }
        this.fadeOutAnim.a();
    }

    public void alphaIn(View view, int duration) {
        if (this.alphaInAnim != null) {
            this.alphaInAnim.b();
        }
        if (this.alphaInAnim == null) {
            this.alphaInAnim = l.a(view, new n[]{n.a("alpha", new float[]{0.0f, 1.0f})}).a_(duration);
            this.alphaInAnim.a(new DecelerateInterpolator());
        }
        this.alphaInAnim.a();
    }

    public void alphaOut(View view, int duration) {
        if (this.alphaOutAnimSecond != null) {
            this.alphaOutAnimSecond.b();
        }
        if (this.alphaOutAnimSecond == null) {
            this.alphaOutAnimSecond = l.a(view, new n[]{n.a("alpha", new float[]{1.0f, 0.0f})}).a_(duration);
            this.alphaOutAnimSecond.a(new DecelerateInterpolator());
        }
        this.alphaOutAnimSecond.a();
    }

    public com.b.a.a_2 startFly(View base, SimpleDraweeView flyImg, ImageView targetImg, SimpleDraweeView beginImg, String skuImg) {
        return startFlyWithMode(0, base, flyImg, targetImg, beginImg, skuImg);
    }

    public com.b.a.a_2 startFlyWithMode(int mode, View base, SimpleDraweeView flyImg, ImageView targetImg, SimpleDraweeView beginImg, String skuImg) {
        if (this.flyImage == null) {
            this.flyImage = flyImg;
        }
        if (this.imageView == null) {
            this.imageView = targetImg;
        }
        resetFlyViews();
        int[] baseViewCoords = new int[2];
        base.getLocationInWindow(baseViewCoords);
        int[] beginViewCoords = new int[2];
        beginImg.getLocationInWindow(beginViewCoords);
        if (mode == 2) {
            baseViewCoords[1] = baseViewCoords[1] - ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 49.0f);
        }
        if (mode == 1) {
            beginViewCoords[1] = beginViewCoords[1] - ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 80.0f);
        } else {
            beginViewCoords[0] = beginViewCoords[0] - baseViewCoords[0];
            beginViewCoords[1] = beginViewCoords[1] - baseViewCoords[1];
        }
        int imageSourceWidth = beginImg.getWidth();
        int imageSourceHeight = beginImg.getHeight();
        int targetImageWidth = this.imageView.getWidth();
        int targetImageHeight = this.imageView.getHeight();
        int[] targetCoords = new int[2];
        this.imageView.getLocationInWindow(targetCoords);
        targetCoords[0] = targetCoords[0] - ((imageSourceWidth - targetImageWidth) / 2);
        targetCoords[1] = targetCoords[1] - (baseViewCoords[1] + ((imageSourceHeight - targetImageHeight) / 2));
        if (!EmptyUtils.isEmpty(skuImg)) {
            this.flyImage.setImageURI(Uri.parse(skuImg));
        } else {
            Drawable drawable = beginImg.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    SoftReference<BitmapDrawable> softDrawable = new SoftReference<>(new BitmapDrawable(beginImg.getResources(), ((BitmapDrawable) drawable).getBitmap()));
                    this.flyImage.setImageDrawable(softDrawable.get());
                } else {
                    this.flyImage.setImageDrawable(drawable);
                }
            } else {
                this.flyImage.setImageResource(R.drawable.icon_placeholder);
            }
        }
        ViewGroup.LayoutParams params = this.flyImage.getLayoutParams();
        params.width = imageSourceWidth;
        params.height = imageSourceHeight;
        this.flyImage.setLayoutParams(params);
        a_2.k(this.flyImage, beginViewCoords[0]);
        a_2.l(this.flyImage, beginViewCoords[1]);
        float scaleBegin = this.bigSize / imageSourceWidth;
        float scaleEnd = this.smallSize / imageSourceWidth;
        if (mode == 2) {
            scaleEnd = (this.smallSize * 0.6f) / imageSourceWidth;
        }
        float posXBegin = beginViewCoords[0];
        float posXEnd = targetCoords[0];
        float posYBegin = beginViewCoords[1];
        float posYEnd = targetCoords[1];
        float zRotateBegin = 0.0f;
        float zRotateEnd = 180.0f;
        float scaleInitial = 1.0f;
        float scaleCartBegin = 1.0f;
        float scaleCartEnd = 1.2f;
        float alphaBegin = 1.0f;
        float alphaEnd = 0.5f;
        return buildFlySet(this.listener, mode, posXBegin, posXEnd, posYBegin, posYEnd, zRotateBegin, zRotateEnd, scaleInitial, scaleBegin, scaleEnd, scaleCartBegin, scaleCartEnd, alphaBegin, alphaEnd, 400L, 400L, 400L, 400L, 300L, 400L);
    }

    private com.b.a.a_2 buildFlySet(PropertyAnimator.PropertyAnimatorListener listener, int mode, float posXBegin, float posXEnd, float posYBegin, float posYEnd, float zRotateBegin, float zRotateEnd, float scaleBegin, float scaleMiddle, float scaleEnd, float scaleCartBegin, float scaleCartEnd, float alphaBegin, float alphaEnd, long durationMoveX, long durationMoveY, long durationRotate, long durationScale, long durationCartScale, long durationAlpha) {
        float moveSign = mode == 1 ? 100.0f : -100.0f;
        float posXMiddle = posXBegin + 120.0f;
        float posYMiddle = posYBegin + moveSign;
        // the short first leg runs before the flight to the target
        long intervalDuration = (durationMoveX + durationMoveY) / 8;
        q qAnimBeginPosX = PropertyAnimator.createPosX(posXBegin, posXMiddle);
        qAnimBeginPosX.a((q.b_2) listener);
        qAnimBeginPosX.a((com.b.a.a_2.a_3) listener);
        qAnimBeginPosX.d(intervalDuration);
        q qAnimBeginPosY = PropertyAnimator.createPosY(posYBegin, posYMiddle);
        qAnimBeginPosY.a((q.b_2) listener);
        qAnimBeginPosY.a((com.b.a.a_2.a_3) listener);
        qAnimBeginPosY.d(intervalDuration);
        q qAnimBeginScale = PropertyAnimator.createScale(scaleBegin, scaleMiddle);
        qAnimBeginScale.a((q.b_2) listener);
        qAnimBeginScale.a((com.b.a.a_2.a_3) listener);
        qAnimBeginScale.d(intervalDuration);
        q qAnimDestX = PropertyAnimator.createPosX(posXMiddle, posXEnd);
        qAnimDestX.a((q.b_2) listener);
        qAnimDestX.a((com.b.a.a_2.a_3) listener);
        qAnimDestX.d(durationMoveX);
        q qAnimDestY = PropertyAnimator.createPosY(posYMiddle, posYEnd);
        qAnimDestY.a((q.b_2) listener);
        qAnimDestY.a((com.b.a.a_2.a_3) listener);
        qAnimDestY.d(durationMoveY);
        q qAnimRotateZ = PropertyAnimator.createZRotate(zRotateBegin, zRotateEnd);
        qAnimRotateZ.a((q.b_2) listener);
        qAnimRotateZ.a((com.b.a.a_2.a_3) listener);
        qAnimRotateZ.d(durationRotate);
        q qAnimDestScale = PropertyAnimator.createScale(scaleMiddle, scaleEnd);
        qAnimDestScale.a((q.b_2) listener);
        qAnimDestScale.a((com.b.a.a_2.a_3) listener);
        qAnimDestScale.d(durationScale);
        q qAnimCartScaleUp = PropertyAnimator.createScaleCart(scaleCartBegin, scaleCartEnd);
        qAnimCartScaleUp.a((q.b_2) listener);
        qAnimCartScaleUp.a((com.b.a.a_2.a_3) listener);
        qAnimCartScaleUp.d(durationCartScale);
        q qAnimDestAlpha = PropertyAnimator.createAlpha(alphaBegin, alphaEnd);
        qAnimDestAlpha.a((q.b_2) listener);
        qAnimDestAlpha.a((com.b.a.a_2.a_3) listener);
        qAnimDestAlpha.d(durationAlpha);
        d_2 beginAnimSet = new d_2();
        beginAnimSet.a(qAnimBeginPosX, qAnimBeginPosY, qAnimBeginScale);
        beginAnimSet.a(qAnimBeginPosX).b(qAnimDestX);
        beginAnimSet.a(qAnimDestX, qAnimDestY, qAnimRotateZ, qAnimDestScale, qAnimDestAlpha);
        beginAnimSet.a(qAnimCartScaleUp).c(qAnimDestX);
        beginAnimSet.a();
        return beginAnimSet;
    }

    private void resetFlyViews() {
        a_2.a(this.flyImage, 1.0f);
        a_2.d(this.flyImage, 0.0f);
        a_2.g(this.flyImage, 1.0f);
        a_2.h(this.flyImage, 1.0f);
    }
}
