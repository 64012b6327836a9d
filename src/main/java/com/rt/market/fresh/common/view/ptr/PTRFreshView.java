/*
 * Draws a pull-to-refresh header: a caption bitmap above three bouncing dot bitmaps, each with an
 * oval shadow on a shared baseline. startRefresh runs an endless 600 ms RefreshAnimation. Its
 * applyTransformation writes each dot's offset and scale fields on the enclosing view and posts a
 * redraw, and onDraw reads those fields to place, squash and shadow each dot. setRefreshing only
 * chooses which caption bitmap onDraw shows. stopRefresh cancels the animation, whose end callback
 * calls resetAnimation to pause it and put every dot back at rest.
 */
package com.rt.market.fresh.common.view.ptr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.calmebex.actogo.R;

public class PTRFreshView extends View
{
    private Paint bitmapPaint;
    private Paint shadowPaint;

    private Resources resources;
    private Bitmap dotBitmap1, dotBitmap2, dotBitmap3;
    private Bitmap fontBitmap, fontBitmapRefreshing;
    private Rect dotRect1, dotRect2, dotRect3;
    private Rect drawRect;

    private int fontBottomMargin;
    private int bottomMargin;
    /**
     * Y coordinate, measured from the top, that a dot's centre reaches when its offset is 1.
     */
    private int dotTravel;
    /**
     * Pixel distance from the centre dot to each side dot; initResources replaces this 48 with a
     * dp-converted value.
     */
    private int dotSpacing = 48;
    private int dotWidth1, dotHeight1;
    /**
     * Resting width times height; onDraw divides it by the squashed height, so a flatter dot is
     * drawn wider.
     */
    private float dotArea1;
    private int dotWidth2, dotHeight2;
    private float dotArea2;
    private int dotWidth3, dotHeight3;
    private float dotArea3;
    private int bottomPadding;

    private boolean refreshing;
    private RefreshAnimation animation;
    /**
     * Scratch value in applyTransformation holding each dot's time-shifted position within the
     * cycle.
     */
    private float phase;
    /**
     * Offset 0 means resting on the baseline and 1 means the top of its travel; scale multiplies
     * the dot's height, between 0.8 and 1.
     */
    private float firstDotOffset = 0;
    private float firstDotScale = 1f;

    private float secondDotOffset;
    private float secondDotScale = 1f;

    private float thirdDotOffset;
    private float thirdDotScale = 1f;

    public PTRFreshView(Context context)
    {
        super(context);
        initResources();
    }

    public PTRFreshView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initResources();
    }

    /**
     * Only picks the caption bitmap for the next draw; it neither starts the animation nor
     * invalidates.
     */
    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    private void initResources()
    {
        // Must be assigned first, because dpToPx reads this field.
        resources = getResources();
        dotBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_fresh_1);
        // The source rect covers the whole bitmap, so drawDot scales the full image into whatever
        // box it is given.
        dotRect1 = new Rect(0, 0, dotBitmap1.getWidth(), dotBitmap1.getHeight());

        dotBitmap2 = BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_fresh_2);
        dotRect2 = new Rect(0, 0, dotBitmap2.getWidth(), dotBitmap2.getHeight());

        dotBitmap3 = BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_fresh_3);
        dotRect3 = new Rect(0, 0, dotBitmap3.getWidth(), dotBitmap3.getHeight());

        fontBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_fresh_fonts);
        fontBitmapRefreshing = BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_fresh_fonts2);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.BLACK);

        // For example, at density 2 this gives 72 px.
        dotTravel = dpToPx(36);
        bottomMargin = dpToPx(7);

        dotSpacing = dpToPx(48);

        dotWidth1 = dpToPx(27);
        dotHeight1 = dpToPx(25);
        // At density 2 this is 54 × 50 = 2700.
        dotArea1 = dotWidth1 * dotHeight1;

        dotWidth2 = dpToPx(39);
        dotHeight2 = dpToPx(25);
        dotArea2 = dotWidth2 * dotHeight2;

        dotWidth3 = dpToPx(24);
        dotHeight3 = dpToPx(27);
        dotArea3 = dotWidth3 * dotHeight3;

        fontBottomMargin = dpToPx(66);
        bottomPadding = dpToPx(10);
    }

    public void startRefresh()
    {
        firstDotOffset = 0;

        secondDotOffset = (int) Math.abs(Math.sin(Math.PI * 0.4f));
        thirdDotOffset = (int) Math.abs(Math.sin(Math.PI * 0.8f));

        // The animation is built once and reused, so later calls do not attach another listener.
        if (animation == null)
        {
            animation = new RefreshAnimation();
             animation.setInterpolator(new LinearInterpolator());
             animation.setDuration(600);

            animation.setFillAfter(true);
            animation.setFillBefore(true);
            // Restarts every 600 ms until cancelled, so the dots loop indefinitely.
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Reached when stopRefresh cancels the otherwise endless animation.
                    resetAnimation();
                }
            });
        }
        // resetAnimation sets paused, so clearing it here is what lets a restarted animation
        // update the dots again.
        animation.paused = false;
        startAnimation(animation);
    }

    public void stopRefresh()
    {
        // Cancels only an animation that has actually been started.
        if (animation != null && animation.hasStarted())
        {
            animation.cancel();
        }
    }

    public void resetAnimation()
    {
        // Paused first, so a frame already in progress cannot overwrite the rest values set below.
        animation.paused = true;
        firstDotOffset = 0;
        firstDotScale = 1f;
        secondDotOffset = 0;
        secondDotScale = 1f;
        thirdDotOffset = 0;
        thirdDotScale = 1f;
        invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();
        int centerX = viewWidth / 2;

        if (refreshing)
        {
            // Centres the caption fontBottomMargin above the bottom edge.
            drawCenteredBitmap(canvas, fontBitmapRefreshing, centerX, viewHeight - fontBottomMargin);
        }
        else
        {
            drawCenteredBitmap(canvas, fontBitmap, centerX, viewHeight - fontBottomMargin);
        }

        // The dot centre line at offset 0, which sits bottomPadding above the shadow line.
        int bottomBound = viewHeight - bottomMargin - bottomPadding;

        // The shadow phase is 1 minus the offset, so a shadow is largest and darkest while its dot
        // rests and shrinks as the dot rises.
        drawShadow(canvas, centerX - dotSpacing, viewHeight - bottomMargin, 1 - firstDotOffset);
        drawShadow(canvas, centerX, viewHeight - bottomMargin, 1 - secondDotOffset);
        drawShadow(canvas, centerX + dotSpacing, viewHeight - bottomMargin, 1 - thirdDotOffset);

        // each dot keeps its area while being squashed
        int firstHeight = (int) (dotHeight1 * firstDotScale);
        // For example, dotHeight1 50 at scale 0.8 gives height 40 and width 2700 / 40 = 67.
        int firstWidth = (int) (dotArea1 / firstHeight);
        // The centre y moves from bottomBound at offset 0 to dotTravel at offset 1; with
        // bottomBound 200, dotTravel 72 and offset 0.5, it is 200 − 64 = 136.
        drawDot(canvas, dotBitmap1, dotRect1, firstWidth, firstHeight, centerX - dotSpacing, bottomBound - (int) (firstDotOffset * (bottomBound - dotTravel)));

        int secondHeight = (int) (dotHeight2 * secondDotScale);
        int secondWidth = (int) (dotArea2 / secondHeight);
        drawDot(canvas, dotBitmap2, dotRect2, secondWidth, secondHeight, centerX, bottomBound - (int) (secondDotOffset * (bottomBound - dotTravel)));

        int thirdHeight = (int) (dotHeight3 * thirdDotScale);
        int thirdWidth = (int) (dotArea3 / thirdHeight);
        drawDot(canvas, dotBitmap3, dotRect3, thirdWidth, thirdHeight, centerX + dotSpacing, bottomBound - (int) (thirdDotOffset * (bottomBound - dotTravel)));
    }

    private void drawDot(Canvas canvas, Bitmap bitmap, Rect sourceRect, int width, int height, int centerX, int centerY)
    {
        // Integer halving drops a pixel from odd widths and heights.
        drawRect = new Rect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        canvas.drawBitmap(bitmap, sourceRect, drawRect, bitmapPaint);
    }

    private void drawShadow(Canvas canvas, int centerX, int centerY, float phase)
    {
        // Phase 1 gives radii dpToPx(13) by dpToPx(3) and alpha 38; phase 0 gives dpToPx(8) by
        // dpToPx(2) and alpha 5. The int casts make the radii change in whole-dp steps.
        int radiusX = dpToPx(8 + (int) (5 * phase));
        int radiusY = dpToPx(2 + (int) (1 * phase));
        int alpha = 5 + (int) (33 * phase);

        shadowPaint.setAlpha(alpha);

        RectF rectF = new RectF(centerX - radiusX, centerY - radiusY, centerX + radiusX, centerY + radiusY);
        canvas.drawOval(rectF, shadowPaint);
    }

    private void drawCenteredBitmap(Canvas canvas, Bitmap bitmap, int x, int y)
    {
        // x and y are the bitmap's centre, not its top-left corner.
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, bitmapPaint);
    }

    public void recycleBitmaps()
    {
        // Each field is nulled after recycling, so a repeated call skips it.
        if (dotBitmap1 != null)
        {
            dotBitmap1.recycle();
            dotBitmap1 = null;
        }
        if (dotBitmap2 != null)
        {
            dotBitmap2.recycle();
            dotBitmap2 = null;
        }
        if (dotBitmap3 != null)
        {
            dotBitmap3.recycle();
            dotBitmap3 = null;
        }
        if (fontBitmap != null)
        {
            fontBitmap.recycle();
            fontBitmap = null;
        }
        if (fontBitmapRefreshing != null)
        {
            fontBitmapRefreshing.recycle();
            fontBitmapRefreshing = null;
        }
    }

    /**
     * Writes the outer view's offset and scale fields on every frame instead of transforming the
     * view itself.
     */
    private class RefreshAnimation extends Animation
    {

        private boolean paused;

        @Override protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            if (paused)
            {
                return;
            }
            // In the first 20% of the cycle the dot sits on the baseline and squashes: scale dips
            // to 0.8 at 0.1 and returns to 1 at 0.2. For the other 80%, the offset follows one
            // sine arch, e.g. time 0.6 gives sin(π·0.5) = 1.
            phase = interpolatedTime;
            if (phase < 0.2f)
            {
                firstDotOffset = 0;
                firstDotScale = (float) (0.8 + 0.2 * (1 - Math.sin(Math.PI * (phase / 0.2))));
            }
            else
            {
                firstDotOffset = (float) Math.sin(Math.PI * ((phase - 0.2) / 0.8));
                firstDotScale = 1f;
            }

            // The second dot runs 0.2 of a cycle ahead, wrapped into 0..1; e.g. time 0.9 becomes
            // 1.1, then 0.1, which is the deepest squash.
            phase = interpolatedTime + 0.2f;
            phase = phase > 1 ? phase - 1f : phase;
            if (phase < 0.2f)
            {
                secondDotOffset = 0;
                secondDotScale = (float) (0.8 + 0.2 * (1 - Math.sin(Math.PI * (phase / 0.2))));
            }
            else
            {
                secondDotOffset = (float) Math.sin(Math.PI * ((phase - 0.2) / 0.8));
                secondDotScale = 1f;
            }

            // The third dot runs 0.4 of a cycle ahead, wrapped the same way.
            phase = interpolatedTime + 0.4f;
            phase = phase > 1 ? phase - 1f : phase;
            if (phase < 0.2f)
            {
                thirdDotOffset = 0;
                thirdDotScale = (float) (0.8 + 0.2 * (1 - Math.sin(Math.PI * (phase / 0.2))));
            }
            else
            {
                thirdDotOffset = (float) Math.sin(Math.PI * ((phase - 0.2) / 0.8));
                thirdDotScale = 1f;
            }
            PTRFreshView.this.postInvalidate();
        }
    }

    private int dpToPx(float dp)
    {
        // Adding 0.5 rounds to the nearest pixel; 36 dp at density 1.5 is 54.0 + 0.5, which gives
        // 54.
        return (int) ((resources.getDisplayMetrics().density * dp) + 0.5f);
    }
}
