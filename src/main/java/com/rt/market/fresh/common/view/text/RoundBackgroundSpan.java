/*
 * Draws a span of text on a filled rounded rectangle in backgroundColor, then redraws the text
 * inside at a fixed 10dp size and textColor, centred both ways. getSize and draw measure the range
 * at the caller's paint, so the box matches the reserved width.
 */
package com.rt.market.fresh.common.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;

/**
 * 圆角背景的TextSpan
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private static final int TEXT_SIZE = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 10.0f);
    /**
     * Inset in pixels applied on every side of the background box.
     */
    private static final int PADDING = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 0.5f);

    private int backgroundColor = Color.RED;
    private int textColor = Color.WHITE;
    private float cornerRadius = 0;
    private float horizontalPadding = 3 * 2;
    private Context context;

    public RoundBackgroundSpan(Context context, int backgroundColor, int textColor, float cornerRadius) {
        super();
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float measureText = measureText(paint, text, start, end);
        return Math.round(measureText);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float measureText = measureText(paint, text, start, end);
        RectF rectF = new RectF(x + PADDING, top + PADDING, x + measureText - PADDING, bottom - PADDING);
        paint.setColor(backgroundColor);
        // Fills with the caller's paint itself, so its current style applies, and its colour and
        // text size stay changed after draw returns.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseLineY = top + (fm.descent - fm.ascent + (bottom - top)) / 2 - fm.descent;
        // The inner width is re-measured after setTextSize, so the offset is half the gap: an
        // outer 60 and an inner 43 give x + 8.5.
        canvas.drawText(text, start, end, x + (measureText - measureText(paint, text, start, end)) / 2, baseLineY, paint);
    }

    /**
     * Passes the range straight to Paint, without the bounds check that OutlineTagSpan applies.
     */
    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
