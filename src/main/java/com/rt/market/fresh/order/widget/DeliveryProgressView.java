/*
 * Draws a horizontal delivery timeline: one status icon per progress entry, connectors between
 * icons, a label under each connector and a label at the last icon. setProgress stores the list,
 * computes the content height from the last entry and returns layout hints for a caller-side
 * marker, then asks for measure and redraw. onMeasure uses that stored height when the parent does
 * not fix it, and onDraw walks the list in three passes (connectors, icons, labels). The status
 * values 0, 1 and 2 choose the pending, active or done paint and icon throughout.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.DeliveryProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryProgressView extends View {

    /**
     * Only doneIcon's intrinsic size is used to size and place all three icons, so the three
     * drawables are expected to share one size.
     */
    private Drawable doneIcon;
    private Drawable pendingIcon;
    private Drawable activeIcon;

    private Paint highlightTextPaint;
    private Paint dimTextPaint;
    private Paint completedLinePaint;
    private Paint activeLinePaint;
    private Paint pendingLinePaint;

    /**
     * Stays null until setProgress gets a non-empty list, and onDraw draws nothing while it is
     * null or empty.
     */
    private List<DeliveryProgress> progressList;
    /**
     * Set by setProgress and read by measureHeight when the height spec is not EXACTLY.
     */
    private int contentHeight;

    public DeliveryProgressView(Context context) {
        this(context, null);
    }

    public DeliveryProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliveryProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    @SuppressWarnings("deprecation")
    private void initPaints(Context context, AttributeSet attrs) {
        // setLayerType exists only from API 11, so the guard skips it on older devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Attributes are read by index, so indices 0 to 6 must match the order of the
        // DeliveryProgressView styleable: three icons, then line, pending-line, highlight-text and
        // dim-text colors.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeliveryProgressView);
        doneIcon = a.getDrawable(0);
        activeIcon = a.getDrawable(1);
        pendingIcon = a.getDrawable(2);

        completedLinePaint = new Paint();
        completedLinePaint.setStyle(Paint.Style.STROKE);
        completedLinePaint.setAntiAlias(true);
        completedLinePaint.setColor(a.getColor(3, Color.parseColor("#d7063b")));
        completedLinePaint.setStrokeWidth(dpToPx(1));

        int dashInterval = dpToPx(5);
        int dashGap = dpToPx(2);
        // Dash pattern of 5dp on and 2dp off, shared by the active and pending connectors, so only
        // completed connectors are solid.
        DashPathEffect effect = new DashPathEffect(new float[]{dashInterval, dashGap, dashInterval, dashGap}, 1);
        activeLinePaint = new Paint();
        activeLinePaint.setStyle(Paint.Style.STROKE);
        activeLinePaint.setAntiAlias(true);
        // Reads the same color index as the completed line, so active and completed connectors
        // differ only by the dash effect.
        activeLinePaint.setColor(a.getColor(3, Color.parseColor("#d7063b")));
        activeLinePaint.setStrokeWidth(dpToPx(1));
        activeLinePaint.setPathEffect(effect);

        pendingLinePaint = new Paint();
        pendingLinePaint.setStyle(Paint.Style.STROKE);
        pendingLinePaint.setAntiAlias(true);
        pendingLinePaint.setColor(a.getColor(4, Color.parseColor("#666666")));
        pendingLinePaint.setStrokeWidth(dpToPx(1));
        pendingLinePaint.setPathEffect(effect);

        highlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightTextPaint.setTypeface(Typeface.DEFAULT);
        highlightTextPaint.setTextSize(dpToPx(12));
        highlightTextPaint.setStyle(Paint.Style.FILL);
        highlightTextPaint.setColor(a.getColor(5, Color.parseColor("#d7063b")));

        dimTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimTextPaint.setTypeface(Typeface.DEFAULT);
        dimTextPaint.setTextSize(dpToPx(12));
        dimTextPaint.setStyle(Paint.Style.FILL);
        dimTextPaint.setColor(a.getColor(6, Color.parseColor("#666666")));

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * When the spec is not EXACTLY, the view keeps its current width, which is 0 before the first
     * layout, and is capped by an AT_MOST limit.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = contentHeight;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Adds an extra 12dp when the node text has more than one space-separated part, then adds one
     * text line, 8dp and half the icon height.
     */
    private int getNodeHeight(DeliveryProgress progress) {
        int nodeHeight = 0;
        if (!TextUtils.isEmpty(progress.node)) {
            String[] nodes = progress.node.split(" ");
            if (nodes.length > 1) {
                nodeHeight = dpToPx(12);
            }
        }
        nodeHeight += getTextHeight(highlightTextPaint) + dpToPx(8) + doneIcon.getIntrinsicHeight() / 2;
        return nodeHeight;
    }

    /**
     * Returns an empty map and hides the view on null or empty input. Otherwise "point" is an x
     * offset 9dp left of the middle of the first connector, measured against the screen width
     * rather than the view width, and "notice" comes from the first entry.
     */
    public Map<String, Object> setProgress(List<DeliveryProgress> progressList) {
        Map<String, Object> contractData = new HashMap<>();
        if (progressList != null && progressList.size() > 0) {
            this.progressList = progressList;
            int lineCount = progressList.size() - 1;
            // Example at density 2 with a 24px icon on a 720px screen and 4 entries: marginLeft =
            // 40 + 12 = 52 and averageWidth = (720 - 104) / 3 ≈ 205.3, so point = (int)(52 +
            // 102.7) - 18 = 136.
            float marginLeft = dpToPx(20) + doneIcon.getIntrinsicWidth() / 2f;
            float averageWidth = (getScreenWidth() - 2 * marginLeft) / lineCount;
            int textHeight = dpToPx(12) + getTextHeight(highlightTextPaint);
            int lineHeight = textHeight + dpToPx(5);
            contractData.put("point", (int) (marginLeft + averageWidth / 2) - dpToPx(9));
            contractData.put("notice", progressList.get(0).notice);
            // Only the last entry decides the height, because only its label may span two lines.
            contentHeight = getNodeHeight(progressList.get(progressList.size() - 1));
            requestLayout();
            invalidate();
        } else {
            setVisibility(GONE);
        }
        return contractData;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Any null entry also stops the whole draw before anything is painted.
        if (progressList == null || progressList.size() == 0) {
            return;
        }
        for (DeliveryProgress progress : progressList) {
            if (progress == null) {
                return;
            }
        }
        int width = getWidth();
        int height = getHeight();

        int lineCount = progressList.size() - 1;
        int nodeCount = progressList.size();
        // 末节点有两行文字时，文字整体下移
        int nodeHeight = 0;
        if (!TextUtils.isEmpty(progressList.get(lineCount).node)
                && progressList.get(lineCount).node.split(" ").length > 1) {
            nodeHeight = dpToPx(12);
        }

        // Connectors are drawn at this y, which moves down 12dp when the last node label has two
        // lines so that labels above the line have room.
        int lineHeight = getTextHeight(highlightTextPaint) + nodeHeight + dpToPx(5);
        int lineWidthPadding = dpToPx(20);
        int lineWidthPadding2 = dpToPx(5);
        float marginLeft = lineWidthPadding + doneIcon.getIntrinsicWidth() / 2f;
        float lineWidth = (width - 2 * marginLeft) / lineCount;

        // Draw line
        float cx = 0;
        // Icons are placed so that their vertical center sits on the connector line.
        float cy = lineHeight - doneIcon.getIntrinsicHeight() / 2f;
        for (int i = 0; i < lineCount; i++) {
            float lineWidthPadding3 = doneIcon.getIntrinsicWidth() / 2;
            // Each connector starts 5dp plus half an icon to the right of its left icon's center
            // and stops the same distance before the next icon. For example, with marginLeft 52, a
            // 24px icon and lineWidth 205.3, connector 0 runs from x 74 to about 235.3.
            cx = (i * lineWidth + lineWidthPadding2 + marginLeft) + lineWidthPadding3;
            float cey = cx + lineWidth - 2 * lineWidthPadding2 - doneIcon.getIntrinsicWidth();
            // A connector's style follows the status of the node it leads to, not the node it
            // leaves.
            if (progressList.get(i + 1).status == 1) {
                canvas.drawLine(cx, lineHeight, cey, lineHeight, activeLinePaint);
            } else if (progressList.get(i + 1).status == 2) {
                canvas.drawLine(cx, lineHeight, cey, lineHeight, completedLinePaint);
            } else if (progressList.get(i + 1).status == 0) {
                canvas.drawLine(cx, lineHeight, cey, lineHeight, pendingLinePaint);
            }

        }

        // Draw line mark
        cx = 0;
        for (int i = 0; i < nodeCount; i++) {
            // After this loop, cx holds the last icon's left edge, and the end-text pass uses it
            // to find that icon's center.
            cx = i * lineWidth + marginLeft - doneIcon.getIntrinsicWidth() / 2;
            if (progressList.get(i).status == 1) {
                activeIcon.setBounds((int) cx, (int) cy,
                        (int) cx + doneIcon.getIntrinsicWidth(),
                        (int) cy + doneIcon.getIntrinsicHeight());
                activeIcon.draw(canvas);
            } else if (progressList.get(i).status == 2) {
                doneIcon.setBounds((int) cx, (int) cy,
                        (int) cx + doneIcon.getIntrinsicWidth(),
                        (int) cy + doneIcon.getIntrinsicHeight());
                doneIcon.draw(canvas);
            } else if (progressList.get(i).status == 0) {
                pendingIcon.setBounds((int) cx, (int) cy,
                        (int) cx + doneIcon.getIntrinsicWidth(),
                        (int) cy + doneIcon.getIntrinsicHeight());
                pendingIcon.draw(canvas);
            }
        }

        // Draw middle text
        for (int i = 0; i < lineCount; i++) {
            // Each label is centered under its connector but shows the value of the node on the
            // left, colored by the status of the node on the right.
            int contX = (int) (i * lineWidth + (lineWidth / 2 + marginLeft));
            if (progressList.get(i + 1).status == 1 || progressList.get(i + 1).status == 2) {
                drawCenteredText(canvas, highlightTextPaint, progressList.get(i).value, contX, nodeHeight);
            } else if (progressList.get(i + 1).status == 0) {
                drawCenteredText(canvas, dimTextPaint, progressList.get(i).value, contX, nodeHeight);
            }
        }

        // Draw end text
        if (TextUtils.isEmpty(progressList.get(nodeCount - 1).node)) {
            // An empty node string falls back to the last entry's value. Only status 2 gets the
            // highlight color here, while connector labels are highlighted for status 1 as well.
            drawCenteredText(canvas, progressList.get(nodeCount - 1).status == 2 ? highlightTextPaint : dimTextPaint, progressList.get(nodeCount - 1).value, (int) (cx + doneIcon.getIntrinsicWidth() / 2),
                    nodeHeight);
        } else {
            // Only the first two space-separated parts are drawn, one at the top and one shifted
            // down by nodeHeight. Any further parts are dropped.
            String[] nodes = progressList.get(nodeCount - 1).node.split(" ");
            if (nodes.length > 1) {
                drawCenteredText(canvas, progressList.get(nodeCount - 1).status == 2 ? highlightTextPaint : dimTextPaint, nodes[0], (int) (cx + doneIcon.getIntrinsicWidth() / 2), 0);
                drawCenteredText(canvas, progressList.get(nodeCount - 1).status == 2 ? highlightTextPaint : dimTextPaint, nodes[1], (int) (cx + doneIcon.getIntrinsicWidth() / 2),
                        isLatinText(nodes[1]) ? nodeHeight + dpToPx(2) : nodeHeight);
            } else {
                drawCenteredText(canvas, progressList.get(nodeCount - 1).status == 2 ? highlightTextPaint : dimTextPaint, nodes[0], (int) (cx + doneIcon.getIntrinsicWidth() / 2),
                        isLatinText(nodes[0]) ? nodeHeight + dpToPx(2) : nodeHeight);
            }
        }

    }

    /**
     * 居中显示文字，中心点
     */
    private Rect drawCenteredText(Canvas canvas, Paint paint, String text, int cx, int cy) {
        Rect rectText = new Rect();
        paint.getTextBounds(text, 0, text.length(), rectText);
        int textWidth = rectText.width();

        // Example: in a 720px view, 100px text at cx 690 leaves 720 - 740 = -20, which is below
        // 4.5dp, so left becomes 720 - (100 + 9) = 611 at density 2.
        boolean overRight = (float) (getWidth() - (textWidth / 2 + cx)) < dpToPx(4.5f);
        int left;
        if (overRight) {
            left = (int) (getWidth() - (textWidth + dpToPx(4.5f)));
        } else {
            left = (int) (cx - textWidth / 2);
        }

        canvas.drawText(text,
                left,
                cy + rectText.height(),
                paint);
        return rectText;
    }

    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel. For example, 5dp at density 2.75 gives 14.25,
        // which becomes 14.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * get the height of a text
     */
    private int getTextHeight(Paint paint) {
        // Returns -1 for a null paint, and otherwise the full font extent from top to bottom,
        // which is taller than the ascent plus descent.
        int textHeight = -1;
        if (paint != null) {
            Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fontMetricsInt);
            textHeight = fontMetricsInt.bottom
                    - fontMetricsInt.top;
        }
        return textHeight;
    }

    private boolean isLatinText(String node) {
        String regex = "[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\s*"; //正则匹配模式(仅中文和英文才能匹配成功)
        // The pattern removes every Chinese character, ASCII letter and whitespace run. Lengths
        // stay equal only when none of these are present, as in a string of digits and
        // punctuation, and such text is pushed 2dp lower by the caller.
        boolean matches = node.replaceAll(regex, "").length() == node.length();
        return matches;
    }

    private float getScreenWidth() {
        float screenWidth = 0;
        // Returns 0 if the window service lookup or the metrics call throws, and setProgress then
        // divides 0 minus the margins across the connectors.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;

    }

}
