/*
 * Draws the replaced text at a fixed pixel size, measuring its width with a copy of the paint and
 * placing the baseline so the glyphs sit vertically centred.
 */
package com.rt.market.fresh.order.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/**
 * 按指定字号（及可选颜色）绘制文字
 */
public class TextSizeSpan extends ReplacementSpan {
    private int textSize;
    /**
     * Zero means no colour override, because draw only sets the colour when this is non-zero.
     */
    private int textColor;

    public TextSizeSpan(int textSize) {
        this.textSize = textSize;
    }

    public TextSizeSpan(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // Measure with a copy so the caller's paint keeps its own text size.
        Paint measurePaint = new Paint(paint);
        measurePaint.setTextSize(textSize);
        return Math.round(measurePaint.measureText(charSequence, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setTextSize(textSize);
        if (textColor != 0)
            paint.setColor(textColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the ascent-to-descent box in a band of height bottom minus top; e.g. ascent -20,
        // descent 5, band 40 gives (25 + 40) / 2 - 5 = 27.5.
        float newY = (fontMetrics.descent - fontMetrics.ascent + (bottom - top)) / 2 - fontMetrics.descent;
        canvas.drawText(charSequence, start, end, x, newY, paint);
    }
}
