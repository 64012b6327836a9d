/*
 * Runs view animations for a search screen. It has paired show and hide animations (slide at the
 * top or bottom, fade with a vertical shift, plain alpha) and a fly-to-target animation that moves
 * a copy of a product image onto a target image. Each show or hide method cancels its opposite
 * animator, builds its own ObjectAnimator once on first use, and restarts that cached instance on
 * later calls. The fly path places flyImage relative to a base view's window position. buildFlySet
 * then chains PropertyAnimators whose values the shared listener writes to flyImage or, for
 * SCALE_CART, to the target image.
 */
package com.rt.market.fresh.search.animation;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;

import java.lang.ref.SoftReference;

import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * All state lives in the instance: the cached animators and the two views captured by the fly
 * animation persist across calls, so the view and duration passed when an animator is first built
 * stay in effect for later calls.
 */
public class FlyAnimHelper {
    /**
     * These values are compared as raw ints in startFlyWithMode. 2 lowers the base reference by
     * 49dp and shrinks the final scale to 60%. 1 lifts the start point 80dp and bends the first
     * leg downward. 0, used by startFly, does neither.
     */
    public static final int MODE_BOTTOM = 2;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_TOP = 1;
    /**
     * The target image is captured on the first fly call; its size and window position give the
     * end point, and SCALE_CART scales it.
     */
    private ImageView imageView;
    private ObjectAnimator fadeOutAnim = null;
    /**
     * Built by fadeIn and paired with fadeOutAnim, which fadeOut builds; each method cancels the
     * other's animator before starting its own.
     */
    private ObjectAnimator alphaOutAnim = null;
    /**
     * Built by alphaOut and paired with alphaInAnim.
     */
    private ObjectAnimator alphaOutAnimSecond = null;
    private ObjectAnimator alphaInAnim = null;
    private ObjectAnimator topShowAnim = null;
    private ObjectAnimator topHideAnim = null;
    private ObjectAnimator bottomShowAnim = null;
    private ObjectAnimator bottomHideAnim = null;
    private SimpleDraweeView flyImage = null;
    /**
     * 60dp in pixels, resolved once at construction from the application context. Divided by the
     * start image width, it gives the scale reached at the end of the first leg.
     */
    private final float bigSize = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 60.0f);
    /**
     * 36dp in pixels; divided by the start image width, it gives the scale at the target.
     */
    private final float smallSize = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 36.0f);
    /**
     * A single listener is shared by every animator of a fly set and dispatches on each
     * PropertyAnimator's property. The casts below therefore need every animator it is attached to
     * to be a PropertyAnimator.
     */
    private final PropertyAnimator.PropertyAnimatorListener listener = new PropertyAnimator.PropertyAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The target pulse is the last animator to finish, so the fly image is hidden there by
            // alpha 0 rather than removed; the next flight's resetFlyViews sets alpha back to 1.
            PropertyAnimator.AnimProperty property = ((PropertyAnimator) animation).getProperty();
            switch (property) {
                case SCALE_CART:
                    ViewHelper.setAlpha(FlyAnimHelper.this.flyImage, 0.0f);
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PropertyAnimator animator = (PropertyAnimator) animation;
            // Every animator here animates a float. X and Y are absolute positions set through
            // ViewHelper, not translations.
            float value = (Float) animator.getAnimatedValue();
            switch (animator.getProperty()) {
                case POS_X:
                    ViewHelper.setX(FlyAnimHelper.this.flyImage, value);
                    return;
                case POS_Y:
                    ViewHelper.setY(FlyAnimHelper.this.flyImage, value);
                    return;
                case Z_ROTATE_1:
                    ViewHelper.setRotation(FlyAnimHelper.this.flyImage, value);
                    return;
                case SCALE_CART:
                    // SCALE_CART is the only case that changes the target image instead of the fly
                    // image.
                    ViewHelper.setScaleX(FlyAnimHelper.this.imageView, value);
                    ViewHelper.setScaleY(FlyAnimHelper.this.imageView, value);
                    return;
                case SCALE:
                    ViewHelper.setScaleX(FlyAnimHelper.this.flyImage, value);
                    ViewHelper.setScaleY(FlyAnimHelper.this.flyImage, value);
                    return;
                case ALPHA:
                    ViewHelper.setAlpha(FlyAnimHelper.this.flyImage, value);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Moves the view up by its full measured height, from translationY 0 to -height. The height is
     * read only when the animator is first built, so a view measured at 0 then gives a 0-to-0
     * animation on every later call.
     */
    public void slideOutTop(View view, int duration) {
        if (this.topShowAnim != null) {
            this.topShowAnim.cancel();
        }
        if (this.topHideAnim == null) {
            this.topHideAnim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", new float[]{0.0f, -view.getMeasuredHeight()})}).setDuration(duration);
            this.topHideAnim.setInterpolator(new DecelerateInterpolator());
        }
        this.topHideAnim.start();
    }

    /**
     * This is the reverse of slideOutTop. Cancelling the hide animator first keeps the two from
     * driving translationY at the same time.
     */
    public void slideInTop(View view, int duration) {
        if (this.topHideAnim != null) {
            this.topHideAnim.cancel();
        }
        if (this.topShowAnim == null) {
            this.topShowAnim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", new float[]{-view.getMeasuredHeight(), 0.0f})}).setDuration(duration);
            this.topShowAnim.setInterpolator(new DecelerateInterpolator());
        }
        this.topShowAnim.start();
    }

    /**
     * This also moves the view upward, to a negative translationY of 1.2727 times its height; a
     * 110px view ends at about -140px.
     */
    public void slideOutBottom(View view, int duration) {
        if (this.bottomShowAnim != null) {
            this.bottomShowAnim.cancel();
        }
        if (this.bottomHideAnim == null) {
            this.bottomHideAnim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", new float[]{0.0f, -(float) (view.getMeasuredHeight() * 1.2727)})}).setDuration(duration);
            this.bottomHideAnim.setInterpolator(new DecelerateInterpolator());
        }
        this.bottomHideAnim.start();
    }

    /**
     * This is the reverse of slideOutBottom: translationY goes from -1.2727 times the height back
     * to 0.
     */
    public void slideInBottom(View view, int duration) {
        if (this.bottomHideAnim != null) {
            this.bottomHideAnim.cancel();
        }
        if (this.bottomShowAnim == null) {
            this.bottomShowAnim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", new float[]{-(float) (view.getMeasuredHeight() * 1.2727), 0.0f})}).setDuration(duration);
            this.bottomShowAnim.setInterpolator(new DecelerateInterpolator());
        }
        this.bottomShowAnim.start();
    }

    /**
     * Fades in while rising: alpha goes from 0 to 1 and translationY from +height to -0.2727 times
     * the height. The view settles slightly above its rest position; for a height of 88px it runs
     * from 88 to about -24.
     */
    public void fadeIn(View view, int duration) {
        if (this.fadeOutAnim != null) {
            this.fadeOutAnim.cancel();
        }
        if (this.alphaOutAnim == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", new float[]{0.0f, 1.0f});
            int height = view.getMeasuredHeight();
            // An unmeasured view reports 0, so a 44dp height is used instead to keep the travel
            // non-zero.
            if (height == 0) {
                height = ConvertUtil.getInstance().dpToPx(view.getContext(), 44.0f);
            }
            this.alphaOutAnim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{alpha, PropertyValuesHolder.ofFloat("translationY", new float[]{height, -(float) (height * 0.2727)})}).setDuration(duration);
            this.alphaOutAnim.setInterpolator(new DecelerateInterpolator());
        }
        this.alphaOutAnim.start();
    }

    /**
     * Runs the fadeIn path backwards: it starts from fadeIn's end offset, -0.2727 times the
     * height, and drops to +height while alpha goes from 1 to 0.
     */
    public void fadeOut(View view, int duration) {
        if (this.alphaOutAnim != null) {
            this.alphaOutAnim.cancel();
        }
        if (this.fadeOutAnim == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", new float[]{1.0f, 0.0f});
            int height = view.getMeasuredHeight();
            if (height == 0) {
                height = ConvertUtil.getInstance().dpToPx(view.getContext(), 44.0f);
            }
            this.fadeOutAnim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{alpha, PropertyValuesHolder.ofFloat("translationY", new float[]{-(float) (height * 0.2727), height})}).setDuration(duration);
            this.fadeOutAnim.setInterpolator(new DecelerateInterpolator());
        }
        this.fadeOutAnim.start();
    }

    /**
     * Changes alpha only, with no translation, and cancels the alphaOut animator first.
     */
    public void alphaIn(View view, int duration) {
        if (this.alphaOutAnimSecond != null) {
            this.alphaOutAnimSecond.cancel();
        }
        if (this.alphaInAnim == null) {
            this.alphaInAnim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{0.0f, 1.0f})}).setDuration(duration);
            this.alphaInAnim.setInterpolator(new DecelerateInterpolator());
        }
        this.alphaInAnim.start();
    }

    /**
     * The alpha runs from 1 to 0; the cached animator keeps the view and duration from its first
     * call.
     */
    public void alphaOut(View view, int duration) {
        if (this.alphaInAnim != null) {
            this.alphaInAnim.cancel();
        }
        if (this.alphaOutAnimSecond == null) {
            this.alphaOutAnimSecond = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{1.0f, 0.0f})}).setDuration(duration);
            this.alphaOutAnimSecond.setInterpolator(new DecelerateInterpolator());
        }
        this.alphaOutAnimSecond.start();
    }

    /**
     * Uses mode 0, the default path: the start point is relative to the base view and the full end
     * scale applies.
     */
    public Animator startFly(View base, SimpleDraweeView flyImg, ImageView targetImg, SimpleDraweeView beginImg, String skuImg) {
        return startFlyWithMode(0, base, flyImg, targetImg, beginImg, skuImg);
    }

    /**
     * Returns the AnimatorSet that buildFlySet has already started. The views must be laid out,
     * because widths, heights and window positions are read directly.
     */
    public Animator startFlyWithMode(int mode, View base, SimpleDraweeView flyImg, ImageView targetImg, SimpleDraweeView beginImg, String skuImg) {
        // The views are captured only once; flyImg and targetImg passed on later calls are ignored
        // once the fields are set.
        if (this.flyImage == null) {
            this.flyImage = flyImg;
        }
        if (this.imageView == null) {
            this.imageView = targetImg;
        }
        // Clears the rotation, scale and alpha left by a previous flight, which ends at rotation
        // 180 and alpha 0, before the fly image is sized and placed again.
        resetFlyViews();
        int[] baseViewCoords = new int[2];
        base.getLocationInWindow(baseViewCoords);
        int[] beginViewCoords = new int[2];
        beginImg.getLocationInWindow(beginViewCoords);
        // Mode 2 moves the base reference up 49dp. Only the y values measured relative to the base
        // shift, so both the start and end points move down by that amount.
        if (mode == 2) {
            baseViewCoords[1] = baseViewCoords[1] - ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 49.0f);
        }
        // Mode 1 keeps the start point in window coordinates, raised 80dp. Other modes convert it
        // to coordinates relative to the base view.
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
        // Centers the fly image horizontally over the target. With a 120px source and a 40px
        // target, x moves left by 40. Only y is made relative to the base here.
        targetCoords[0] = targetCoords[0] - ((imageSourceWidth - targetImageWidth) / 2);
        // The end y is the target's window y minus the base y, minus half the height difference,
        // so the image ends vertically centered on the target.
        targetCoords[1] = targetCoords[1] - (baseViewCoords[1] + ((imageSourceHeight - targetImageHeight) / 2));
        // The image comes from the SKU URL when one is given. Otherwise it uses the start view's
        // drawable, and the placeholder when that view has none.
        if (!EmptyUtils.isEmpty(skuImg)) {
            this.flyImage.setImageURI(Uri.parse(skuImg));
        } else {
            Drawable drawable = beginImg.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    // A BitmapDrawable is rewrapped over the same bitmap, so the fly image gets
                    // its own drawable object; any other drawable type is shared with beginImg as
                    // is.
                    SoftReference<BitmapDrawable> softDrawable = new SoftReference<>(new BitmapDrawable(beginImg.getResources(), ((BitmapDrawable) drawable).getBitmap()));
                    this.flyImage.setImageDrawable(softDrawable.get());
                } else {
                    this.flyImage.setImageDrawable(drawable);
                }
            } else {
                this.flyImage.setImageResource(R.drawable.icon_placeholder);
            }
        }
        // The fly image is sized to the start image, so the scales below are ratios to
        // imageSourceWidth.
        ViewGroup.LayoutParams params = this.flyImage.getLayoutParams();
        params.width = imageSourceWidth;
        params.height = imageSourceHeight;
        this.flyImage.setLayoutParams(params);
        ViewHelper.setX(this.flyImage, beginViewCoords[0]);
        ViewHelper.setY(this.flyImage, beginViewCoords[1]);
        // These ratios turn the source width into fixed on-screen sizes. With a 120px image at
        // density 2, bigSize of 120px gives 1.0, smallSize of 72px gives 0.6, and mode 2's 43.2px
        // gives 0.36.
        float scaleBegin = this.bigSize / imageSourceWidth;
        float scaleEnd = this.smallSize / imageSourceWidth;
        if (mode == 2) {
            scaleEnd = (this.smallSize * 0.6f) / imageSourceWidth;
        }
        float posXBegin = beginViewCoords[0];
        float posXEnd = targetCoords[0];
        float posYBegin = beginViewCoords[1];
        float posYEnd = targetCoords[1];
        // During the flight the fly image makes a half turn and fades to half opacity, while the
        // target pulses to 120% after it.
        float zRotateBegin = 0.0f;
        float zRotateEnd = 180.0f;
        float scaleInitial = 1.0f;
        float scaleCartBegin = 1.0f;
        float scaleCartEnd = 1.2f;
        float alphaBegin = 1.0f;
        float alphaEnd = 0.5f;
        // The durations are in milliseconds, in the order move X, move Y, rotate, scale, target
        // pulse, alpha.
        return buildFlySet(this.listener, mode, posXBegin, posXEnd, posYBegin, posYEnd, zRotateBegin, zRotateEnd, scaleInitial, scaleBegin, scaleEnd, scaleCartBegin, scaleCartEnd, alphaBegin, alphaEnd, 400L, 400L, 400L, 400L, 300L, 400L);
    }

    /**
     * Builds and starts the flight. The first leg runs to a point 120px right and 100px up (down
     * in mode 1) while the scale goes from 1 to scaleMiddle. The main leg then runs to the end
     * point with rotation, a shrink to scaleEnd and the fade, followed by the target pulse. The
     * caller's scaleInitial, scaleBegin and scaleEnd arrive here as scaleBegin, scaleMiddle and
     * scaleEnd.
     */
    private Animator buildFlySet(PropertyAnimator.PropertyAnimatorListener listener, int mode, float posXBegin, float posXEnd, float posYBegin, float posYEnd, float zRotateBegin, float zRotateEnd, float scaleBegin, float scaleMiddle, float scaleEnd, float scaleCartBegin, float scaleCartEnd, float alphaBegin, float alphaEnd, long durationMoveX, long durationMoveY, long durationRotate, long durationScale, long durationCartScale, long durationAlpha) {
        float moveSign = mode == 1 ? 100.0f : -100.0f;
        float posXMiddle = posXBegin + 120.0f;
        float posYMiddle = posYBegin + moveSign;
        // the short first leg runs before the flight to the target
        long intervalDuration = (durationMoveX + durationMoveY) / 8;
        ValueAnimator qAnimBeginPosX = PropertyAnimator.createPosX(posXBegin, posXMiddle);
        qAnimBeginPosX.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimBeginPosX.addListener((Animator.AnimatorListener) listener);
        qAnimBeginPosX.setDuration(intervalDuration);
        ValueAnimator qAnimBeginPosY = PropertyAnimator.createPosY(posYBegin, posYMiddle);
        qAnimBeginPosY.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimBeginPosY.addListener((Animator.AnimatorListener) listener);
        qAnimBeginPosY.setDuration(intervalDuration);
        ValueAnimator qAnimBeginScale = PropertyAnimator.createScale(scaleBegin, scaleMiddle);
        qAnimBeginScale.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimBeginScale.addListener((Animator.AnimatorListener) listener);
        qAnimBeginScale.setDuration(intervalDuration);
        ValueAnimator qAnimDestX = PropertyAnimator.createPosX(posXMiddle, posXEnd);
        qAnimDestX.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimDestX.addListener((Animator.AnimatorListener) listener);
        qAnimDestX.setDuration(durationMoveX);
        ValueAnimator qAnimDestY = PropertyAnimator.createPosY(posYMiddle, posYEnd);
        qAnimDestY.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimDestY.addListener((Animator.AnimatorListener) listener);
        qAnimDestY.setDuration(durationMoveY);
        ValueAnimator qAnimRotateZ = PropertyAnimator.createZRotate(zRotateBegin, zRotateEnd);
        qAnimRotateZ.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimRotateZ.addListener((Animator.AnimatorListener) listener);
        qAnimRotateZ.setDuration(durationRotate);
        ValueAnimator qAnimDestScale = PropertyAnimator.createScale(scaleMiddle, scaleEnd);
        qAnimDestScale.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimDestScale.addListener((Animator.AnimatorListener) listener);
        qAnimDestScale.setDuration(durationScale);
        ValueAnimator qAnimCartScaleUp = PropertyAnimator.createScaleCart(scaleCartBegin, scaleCartEnd);
        qAnimCartScaleUp.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimCartScaleUp.addListener((Animator.AnimatorListener) listener);
        qAnimCartScaleUp.setDuration(durationCartScale);
        ValueAnimator qAnimDestAlpha = PropertyAnimator.createAlpha(alphaBegin, alphaEnd);
        qAnimDestAlpha.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        qAnimDestAlpha.addListener((Animator.AnimatorListener) listener);
        qAnimDestAlpha.setDuration(durationAlpha);
        // The three first-leg animators start together. The main leg starts when qAnimBeginPosX
        // ends, and its five animators play together. The target pulse starts when qAnimDestX
        // ends. With the default durations that gives 0–100ms for the first leg, 100–500ms for the
        // flight and 500–800ms for the pulse.
        AnimatorSet beginAnimSet = new AnimatorSet();
        beginAnimSet.playTogether(qAnimBeginPosX, qAnimBeginPosY, qAnimBeginScale);
        beginAnimSet.play(qAnimBeginPosX).before(qAnimDestX);
        beginAnimSet.playTogether(qAnimDestX, qAnimDestY, qAnimRotateZ, qAnimDestScale, qAnimDestAlpha);
        beginAnimSet.play(qAnimCartScaleUp).after(qAnimDestX);
        // The set is started here, so the caller receives an animator that is already running.
        beginAnimSet.start();
        return beginAnimSet;
    }

    /**
     * Position is not reset here; startFlyWithMode sets X and Y right after measuring.
     */
    private void resetFlyViews() {
        ViewHelper.setAlpha(this.flyImage, 1.0f);
        ViewHelper.setRotation(this.flyImage, 0.0f);
        ViewHelper.setScaleX(this.flyImage, 1.0f);
        ViewHelper.setScaleY(this.flyImage, 1.0f);
    }
}
