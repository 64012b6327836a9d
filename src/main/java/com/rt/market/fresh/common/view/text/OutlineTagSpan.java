/*
 * Draws a span of text as a tag: a rounded outline in strokeColor as wide as the text measured at
 * the surrounding paint, with the text redrawn inside at a fixed 10dp size and textColor. getSize
 * reserves that width and draw reuses the same measurement, so the outline fills exactly the
 * reserved space. Both go through measureTextSafe, which gives 0 for an invalid range instead of
 * calling Paint.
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
 * 带边框的标签Span
 */
public class OutlineTagSpan extends ReplacementSpan {
    /**
     * Stroke width in whole pixels; draw insets the outline by this amount on every side so the
     * stroke stays inside the width getSize reserved.
     */
    private static final int STROKE_WIDTH = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 0.5f);
    private static final int TEXT_SIZE = ConvertUtil.getInstance().dpToPx(AppContext.getContext(), 10.0f);

    private int strokeColor = Color.RED;
    private int textColor = Color.WHITE;
    private float cornerRadius = 0;
    private Context context;

    public OutlineTagSpan(Context context, int strokeColor, int textColor, float cornerRadius) {
        super();
        this.context = context;
        this.strokeColor = strokeColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float measureText = measureTextSafe(paint, text, start, end);
        return Math.round(measureText);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float measureText = measureTextSafe(paint, text, start, end);
        RectF rectF = new RectF(x + STROKE_WIDTH, top + STROKE_WIDTH, x + measureText - STROKE_WIDTH, bottom - STROKE_WIDTH);
        // A copy takes the STROKE style and width, so the caller's paint is not left in stroke
        // mode when the text is drawn with it below.
        Paint rectFPaint = new Paint(paint);
        rectFPaint.setColor(strokeColor);
        rectFPaint.setStyle(Paint.Style.STROKE);
        rectFPaint.setStrokeWidth(STROKE_WIDTH);

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, rectFPaint);

        paint.setColor(textColor);
        paint.setTextSize(TEXT_SIZE);
        CharSequence temp_text = text.subSequence(start, end);
        String strTemp = temp_text.toString().trim();
        int texLenth = strTemp.length();
        float textWidth;
        if (texLenth == 1) {
            // 单个字符时按一个汉字的宽度居中
            textWidth = measureTextSafe(paint, "标", 0, 1);
        } else {
            textWidth = measureTextSafe(paint, text, start, end);
        }


        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text box vertically: top + (textHeight + lineHeight) / 2 - descent. With top
        // 0, bottom 40, ascent -10 and descent 3 this gives (13 + 40) / 2 - 3 = 23.5, so the
        // glyphs span 13.5 to 26.5 around the midline 20.
        float baseLineY = top + (fm.descent - fm.ascent + (bottom - top)) / 2 - fm.descent;
        canvas.drawText(text, start, end, x + (measureText - textWidth) / 2, baseLineY, paint);
    }

    private int countNonSpaceChars(String str) {
        int len = str.length() - 1;
        int ret = 0;

        for (int i = len; i >= 0; --i) {
            if (str.charAt(i) != ' ')
                ret++;
        }

        return ret;
    }

    private String trimTrailingSpaces(String str) {

        int index = str.length() - 1;

        for (; index >= 0; index--) {
            if (str.charAt(index) != ' ')
                break;
        }
        // 全是空格时保留原字符串
        if (index < 0) {
            index = str.length() - 1;
        }

        return str.substring(0, index + 1);
    }

    private float measureTextSafe(Paint paint, CharSequence text, int start, int end) {
        // OR-ing the four values sets the sign bit if any of them is negative, so one check covers
        // start < 0, end < 0, start > end and end past the text; start 3, end 2 gives end - start
        // = -1 and a width of 0.
        int offset = start | end | (end - start) | (text.length() - end);
        return offset < 0 ? 0 : paint.measureText(text, start, end);
    }
}
