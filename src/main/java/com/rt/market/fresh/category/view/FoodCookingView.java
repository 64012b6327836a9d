/*
 * Draws a list of tags as rounded, outlined pills that wrap across at most maxRows rows, ending in
 * an ellipsis when more tags remain. setData stores the list and requests layout. onMeasure calls
 * measureTags with the offered width; measureTags clears and rebuilds the rows of TagCell, each
 * already holding absolute cell and text bounds, and returns the content size. onDraw then only
 * walks those rows, so what is drawn is whatever the last measure pass produced. Per-tag colour
 * strings replace the XML text and border colours when they parse.
 */
package com.rt.market.fresh.category.view;

import android.content.Context;
import com.calmebex.actogo.R;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.rt.market.fresh.common.bean.MTag;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.DensityUtil;
import lib.core.util.ObjectUtils;

/**
 * 食谱的标签
 */
public class FoodCookingView extends View {
    private int textColor = Color.RED;

    private int borderColor = Color.RED;

    private int maxRows = 1;// 最多显示几行

    private int textSize = 20;

    private int borderWidth = 1;

    private int innerVerticalPadding = 1;

    private int innerHorizontalPadding = 8;

    private int cornerRadius = 34;

    private int tagSpacing = 10;

    private int rowSpacing = 10;

    private Paint textPaint;

    private Paint borderPaint;

    private RectF rect;

    private float textBaseline;

    private float textHeight;

    private float rowHeight;

    private static final int OVERFLOW_MARK = -100;

    private static final String ELLIPSIS = "...";

    private List<MTag> tags;

    private List<List<TagCell>> rows;

    public FoodCookingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public FoodCookingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the styled attributes by index into R.styleable.FoodCookingView, builds both paints,
     * and fixes the text and row metrics that every later layout uses. Because textSize, padding
     * and border width feed rowHeight here, changing them after construction has no effect on row
     * geometry.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FoodCookingView);

            maxRows = ta.getInteger(0, 1);
            textSize = ta.getDimensionPixelSize(1, 20);
            textColor = ta.getColor(2, Color.RED);
            borderColor = ta.getColor(3, Color.RED);
            borderWidth = ta.getDimensionPixelSize(4, 1);
            cornerRadius = ta.getDimensionPixelSize(5, 34);
            tagSpacing = ta.getDimensionPixelSize(8, 10);
            rowSpacing = ta.getDimensionPixelSize(9, 10);
            innerHorizontalPadding = ta.getDimensionPixelSize(6, 8);
            innerVerticalPadding = ta.getDimensionPixelSize(7, 1);

            ta.recycle();
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        rect = new RectF();

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // onDraw places the baseline at textBottom minus this value, so the baseline sits the
        // descent plus half a dp above the bottom of the text box.
        textBaseline = fontMetrics.bottom + DensityUtil.getInstance().dpToPx(context, 0.5f);
        textHeight = fontMetrics.bottom - fontMetrics.top;

        // Full cell height: text, vertical padding on both sides and the stroke on both sides;
        // e.g. textHeight 24, padding 1, border 1 gives 28.
        rowHeight = textHeight + innerVerticalPadding * 2 + borderWidth * 2;

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Top and bottom padding are raised to at least borderWidth so a stroke on the first or
        // last row has room inside the view.
        paddingTop = paddingTop < borderWidth ? borderWidth : paddingTop;
        paddingBottom = paddingBottom < borderWidth ? borderWidth : paddingBottom;

        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);

        rows = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as given; the actual rows are only rebuilt during the next
     * measure pass triggered by requestLayout.
     */
    public void setData(List<MTag> tags) {
        this.tags = tags;
        rows.clear();
        requestLayout();
        invalidate();
    }

    /**
     * Returns the parsed colour, or defaultColor when the string is null, empty or rejected by
     * Color.parseColor (the exception is printed and swallowed).
     */
    private int parseColor(String color, int defaultColor) {
        int result = defaultColor;

        if (!TextUtils.isEmpty(color)) {
            try {
                result = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Lays out the tags against the offered width; index 0 is the suggested width (including
        // horizontal padding for a single row), index 1 the content height without vertical
        // padding.
        float[] suggestSize = measureTags(widthSize);
        int measureWidth = widthSize;
        int measureHeight = heightSize;

        // 计算宽度
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            measureWidth = (int) suggestSize[0];
            widthMode = MeasureSpec.EXACTLY;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measureWidth = (int) Math.min(widthSize, suggestSize[0]);
            widthMode = MeasureSpec.EXACTLY;
        }

        // 计算高度
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            measureHeight = (int) (suggestSize[1] + getPaddingTop() + getPaddingBottom());
            heightMode = MeasureSpec.EXACTLY;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measureHeight = (int) Math.min(heightSize, suggestSize[1] + getPaddingTop() + getPaddingBottom());
            heightMode = MeasureSpec.EXACTLY;
        } else {
            heightMode = MeasureSpec.EXACTLY;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, widthMode),
                MeasureSpec.makeMeasureSpec(measureHeight, heightMode));
    }

    /**
     * Places tags left to right, wrapping when a tag no longer fits, and stops with an
     * OVERFLOW_MARK cell once maxRows is full. left/top are absolute positions that include
     * padding, while rowRight tracks the used width of the current row starting from 0. Example:
     * maxWidth 200, cells 58 wide, spacing 10: rowRight becomes 68, 136, then 136+58=194 still
     * fits (rowRight 204), and the fourth tag wraps because 204+58 is not below 200.
     */
    private float[] measureTags(int maxWidth) {
        float[] result;
        rows.clear();

        if (ObjectUtils.isEmpty(tags)) {
            result = new float[]{0, 0};
        } else {
            int count = tags.size();
            int actualRows = 0;
            // 根据内容大小而定
            float rowRight = 0;
            float left = getPaddingLeft();
            float top = getPaddingTop();

            List<TagCell> row = null;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    row = new ArrayList<>();
                    rows.add(row);
                    actualRows = 1;
                }

                MTag tag = tags.get(i);
                float textWidth = textPaint.measureText(tag.name);

                // Example: padding 8, text 40, border 1 gives 8+40+8+2 = 58.
                float cellWidth = innerHorizontalPadding + textWidth + innerHorizontalPadding + borderWidth * 2;

                if (cellWidth >= maxWidth) {// 一个标签就比一行的实际宽度要大
                    String text = tag.name;

                    // Drops two characters per pass until the pill fits or fewer than two remain;
                    // two more are then removed to make room for the ellipsis, whose width is not
                    // re-checked against maxWidth.
                    while (cellWidth >= maxWidth && text.length() >= 2) {
                        text = text.substring(0, text.length() - 2);// 每次去掉两个字
                        cellWidth = innerHorizontalPadding + textPaint.measureText(text) + innerHorizontalPadding + borderWidth * 2;
                    }
                    text = text.substring(0, Math.max(0, text.length() - 2));
                    text += ELLIPSIS;

                    textWidth = textPaint.measureText(text);
                    cellWidth = innerHorizontalPadding + textWidth + innerHorizontalPadding + borderWidth * 2;

                    // If ObjectUtils.isEmpty reports the current row as empty, the shortened tag
                    // takes this row; rowRight is set to maxWidth so the next tag always wraps.
                    if (ObjectUtils.isEmpty(row)) {
                        row.add(createCell(i, text, parseColor(tag.color, textColor), parseColor(tag.bordercolor, borderColor),
                                left, top, cellWidth, textWidth));
                        rowRight = maxWidth;

                        left += cellWidth;
                        if (i < count - 1) {
                            left += tagSpacing;
                        }
                    } else {
                        // A shortened tag cannot share a row, so it needs a new one; when no row
                        // is left, a zero-width marker at the current left is added and layout
                        // stops there.
                        if (actualRows >= maxRows) {
                            // 已达到最大行数，用省略号收尾
                            row.add(createCell(OVERFLOW_MARK, "", 0, 0, left, top, 0, 0));
                            break;
                        }

                        row = new ArrayList<>();
                        rows.add(row);
                        actualRows++;
                        left = getPaddingLeft();
                        top += rowHeight + rowSpacing;

                        row.add(createCell(i, text, parseColor(tag.color, textColor), parseColor(tag.bordercolor, borderColor),
                                left, top, cellWidth, textWidth));
                        rowRight = maxWidth;

                        left += cellWidth;
                        if (i < count - 1) {
                            left += tagSpacing;
                        }
                    }
                } else {// 小于可展示的范围
                    // Strict comparison: a tag that would end exactly at maxWidth wraps instead.
                    if (rowRight + cellWidth < maxWidth) {// 右侧没达到边界
                        row.add(createCell(i, tag.name, parseColor(tag.color, textColor), parseColor(tag.bordercolor, borderColor),
                                left, top, cellWidth, textWidth));

                        rowRight += cellWidth;
                        left += cellWidth;
                        // 后面还有标签
                        if (i < count - 1) {
                            rowRight += tagSpacing;
                            left += tagSpacing;
                        }
                    } else {// 右侧达到上限，换行
                        if (actualRows >= maxRows) {
                            // 已达到最大行数，用省略号收尾
                            row.add(createCell(OVERFLOW_MARK, "", 0, 0, left, top, 0, 0));
                            break;
                        }

                        row = new ArrayList<>();
                        rows.add(row);
                        actualRows++;
                        rowRight = 0;
                        left = getPaddingLeft();
                        top += rowHeight + rowSpacing;

                        row.add(createCell(i, tag.name, parseColor(tag.color, textColor), parseColor(tag.bordercolor, borderColor),
                                left, top, cellWidth, textWidth));

                        rowRight += cellWidth;
                        left += cellWidth;

                        // 后面还有标签
                        if (i < count - 1) {
                            rowRight += tagSpacing;
                            left += tagSpacing;
                        }
                    }
                }
            }

            result = new float[2];
            // With more than one row the view claims the full width; height is rows times
            // rowHeight plus the gaps between them, e.g. 2 rows of 28 with spacing 10 give 66.
            if (actualRows > 1) {
                result[0] = maxWidth;
                result[1] = actualRows * rowHeight + (actualRows - 1) * rowSpacing;
            } else if (actualRows == 1) {
                List<TagCell> unfinishedRow = rows.get(0);

                if (ObjectUtils.isEmpty(unfinishedRow)) {
                    result[0] = 0;
                    result[1] = 0;
                } else {
                    TagCell lastCell = unfinishedRow.get(unfinishedRow.size() - 1);

                    // A single row that ended in overflow is full, so it also takes the whole
                    // width; otherwise the width shrinks to the last cell's right edge plus right
                    // padding.
                    if (lastCell.index == OVERFLOW_MARK) {
                        result[0] = maxWidth;
                        result[1] = rowHeight;
                    } else {
                        result[0] = lastCell.cellRight + getPaddingRight();
                        result[1] = rowHeight;
                    }
                }
            } else {
                result[0] = 0;
                result[1] = 0;
            }
        }

        return result;
    }

    /**
     * Cell bounds span cellWidth by rowHeight; the text box sits inside the stroke and inner
     * padding, so textLeft is left + borderWidth + horizontal padding.
     */
    private TagCell createCell(int index, String text, int textColor, int bgColor,
                               float left, float top, float cellWidth, float textWidth) {
        TagCell cell = new TagCell(index, text, textColor, bgColor);
        cell.setCellBounds(left, top, left + cellWidth, top + rowHeight);
        cell.setTextBounds(left + borderWidth + innerHorizontalPadding,
                top + borderWidth + innerVerticalPadding,
                left + borderWidth + innerHorizontalPadding + textWidth,
                top + borderWidth + innerVerticalPadding + textHeight);
        return cell;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rows != null && rows.size() > 0) {
            for (List<TagCell> row : rows) {
                for (TagCell cell : row) {
                    // The overflow marker is always the last cell laid out, so drawing its
                    // ellipsis at the marker's left and ending the whole pass here skips nothing.
                    if (cell.index == OVERFLOW_MARK) {
                        canvas.drawText(ELLIPSIS, cell.cellLeft, cell.textBottom - textBaseline, textPaint);
                        return;
                    }
                    // The stroke is centred on the path, so left, top and right are inset by half
                    // the border width to keep the outline inside the cell; the bottom is pulled
                    // in by the full border width.
                    rect.set(cell.cellLeft + borderWidth / 2f, cell.cellTop + borderWidth / 2f,
                            cell.cellRight - borderWidth / 2f, cell.cellBottom - borderWidth);
                    // bgColor carries the tag's border colour and is drawn as the stroke; both
                    // shared paints are recoloured for every cell.
                    borderPaint.setColor(cell.bgColor);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
                    textPaint.setColor(cell.textColor);
                    canvas.drawText(cell.text, cell.textLeft, cell.textBottom - textBaseline, textPaint);
                }
            }
        }
    }

    /**
     * Precomputed layout for one pill: its index in the tag list (or OVERFLOW_MARK), display text
     * after any shortening, colours, and absolute cell and text rectangles.
     */
    private class TagCell {
        private int index;
        private float cellLeft;// 此空间的左边界
        private float cellTop;
        private float cellRight;
        private float cellBottom;
        private float textLeft;// 文字的左边界
        private float textTop;
        private float textRight;
        private float textBottom;
        private String text;
        private int textColor;
        private int bgColor;

        private TagCell(int index, String text, int textColor, int bgColor) {
            this.index = index;
            this.text = text;
            this.textColor = textColor;
            this.bgColor = bgColor;
        }

        private void setTextBounds(float left, float top, float right, float bottom) {
            this.textLeft = left;
            this.textTop = top;
            this.textRight = right;
            this.textBottom = bottom;
        }

        private void setCellBounds(float left, float top, float right, float bottom) {
            this.cellLeft = left;
            this.cellTop = top;
            this.cellRight = right;
            this.cellBottom = bottom;
        }
    }
}
