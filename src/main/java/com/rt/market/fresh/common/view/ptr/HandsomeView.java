package com.rt.market.fresh.common.view.ptr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;

@Instrumented
public class HandsomeView extends View {

    private Bitmap[] frames;
    private float aspectRatio;  // aspect ratio of frame images
    private float progress; // 0~1

    private Rect bounds;
    private Paint paint;

    private FrameAnimation frameAnimation;
    private int frameIndex;

    public HandsomeView(Context context) {
        super(context);
    }

    public HandsomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        Resources resources = getResources();
        frames = new Bitmap[]{
                BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.icon_ptr_1),
                BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.icon_ptr_2),
                BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.icon_ptr_3),
                BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.icon_ptr_4)};
        aspectRatio = 1f * frames[0].getWidth() / frames[0].getHeight();

        bounds = new Rect();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        if (frameAnimation == null) {
            frameAnimation = new FrameAnimation();
            frameAnimation.setInterpolator(new LinearInterpolator());
            frameAnimation.setDuration(400);
            frameAnimation.setRepeatMode(Animation.RESTART);
            frameAnimation.setRepeatCount(Animation.INFINITE);
        }
        frameIndex = 0;
        startAnimation(frameAnimation);
    }

    public void setProgress(float value) {
        if (value < 0) {
            progress = 0;
        } else if (value > 1f) {
            progress = 1f;
        } else {
            progress = value;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        initView();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (frameAnimation != null) {
            frameAnimation.cancel();
            frameAnimation = null;
        }
        if (frames != null) {
            for (int i = 0; i < frames.length; ++i) {
                if (frames[i] != null) {
                    frames[i].recycle();
                    frames[i] = null;
                }
            }
            frames = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int parentHeight = canvas.getHeight();
        final int width = (int) (parentHeight * aspectRatio);
        final int left = (int) ((canvas.getWidth() + width) * progress - width);
        bounds.set(left, 0, left + width, parentHeight);

        canvas.drawBitmap(frames[frameIndex], null, bounds, paint);
    }

    private class FrameAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            frameIndex = Math.round((frames.length - 1) * interpolatedTime);
            invalidate();
        }
    }
}
