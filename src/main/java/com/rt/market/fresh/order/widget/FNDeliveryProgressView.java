/*
 * Draws a horizontal delivery timeline with one evenly spaced column per shipment stage, each
 * showing a connector line, a truck icon, the date and time above it, and wrapped description text
 * below it. setShipDetailList stores the list and requests a new measure and draw. onMeasure wraps
 * every description into two-character lines through the inner DescriptionLayout, and the tallest
 * column sets the view height. onDraw then reads those wrapped lines by stage index, so it depends
 * on the layout pass having run for the same list. A stage with shipState 1 is drawn as reached; a
 * reached stage that is last or followed by state 0 is highlighted; all others are grayed.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FNShipDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.core.util.EmptyUtils;

/**
 * 配送进度视图
 */
@Instrumented
public class FNDeliveryProgressView extends View {

	/**
	 * Null until setShipDetailList receives a non-empty list; while null, onMeasure skips wrapping
	 * and onDraw draws nothing.
	 */
	private List<FNShipDetail> shipDetails;

	private Paint bitmapPaint;
	private Paint textPaint;
	private Paint grayTextPaint;

	private Paint linePaint;
	private Paint dashPaint;

	private Paint highlightPaint;

	/**
	 * Shared state between the two passes: onMeasure fills it and onDraw indexes its lines by
	 * stage position.
	 */
	private final DescriptionLayout descLayout = new DescriptionLayout();
	/**
	 * Icon 1 marks reached stages, icon 2 the highlighted stage and icon 3 every other stage; all
	 * three are decoded once in initView.
	 */
	private Bitmap truckBitmap1;
	private Bitmap truckBitmap2;
	private Bitmap truckBitmap3;

	public FNDeliveryProgressView(Context context) {
		super(context);
		initView(context);
	}

	public FNDeliveryProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {
		if (Build.VERSION.SDK_INT > 10) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		Resources res = context.getResources();
		truckBitmap1 = BitmapFactoryInstrumentation.decodeResource(res,
				R.drawable.icon_fn_wl1);

		truckBitmap2 = BitmapFactoryInstrumentation.decodeResource(res,
				R.drawable.icon_fn_wl2);

		truckBitmap3 = BitmapFactoryInstrumentation.decodeResource(res,
				R.drawable.icon_fn_wl3);

		bitmapPaint = new Paint();

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setARGB(255, 213, 213, 213);
		linePaint.setStrokeWidth(dpToPx(1f));

		// 虚线
		dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setAntiAlias(true);
		dashPaint.setARGB(255, 213, 213, 213);
		dashPaint.setStrokeWidth(dpToPx(1f));
		// This later call overrides the earlier setAntiAlias(true), so dashes are drawn without
		// anti-aliasing.
		dashPaint.setAntiAlias(false);
		int horizontalDashLength = dpToPx(4f);
		int gapLength = dpToPx(2f);
		// At density 2 the pattern is an 8px dash then a 4px gap, repeated, with the pattern start
		// shifted by 1px.
		PathEffect effects = new DashPathEffect(new float[] { horizontalDashLength,
				gapLength, horizontalDashLength, gapLength }, 1);
		dashPaint.setPathEffect(effects);

		grayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		grayTextPaint.setTypeface(Typeface.DEFAULT);
		grayTextPaint.setTextSize(dpToPx(12f));
		grayTextPaint.setStyle(Paint.Style.FILL);
		grayTextPaint.setARGB(255, 153, 153, 153);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setTextSize(dpToPx(12f));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setARGB(255, 51, 51, 51);

		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setTypeface(Typeface.DEFAULT);
		highlightPaint.setTextSize(dpToPx(12f));
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setARGB(255, 102, 121, 179);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = 0;

		if (shipDetails != null) {
			descLayout.wrapText(shipDetails, 2, highlightPaint);
		}
		// The base 108dp fits one description line, and each extra wrapped line adds its height.
		// Example: with lineHeight 32 and at most 3 lines at density 2, the height is 216 + (96 -
		// 32) = 280. If every description is null, maxHeight stays -1, so the result is lineHeight
		// + 1 below the base.
		height += dpToPx(108) + (descLayout.maxHeight - descLayout.lineHeight);

		// EXACTLY imposes this height whatever the parent allows, while the width still follows
		// the parent's spec.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setShipDetailList(List<FNShipDetail> shipDetails) {
		// An empty list only hides the view; the previously stored list is kept.
		if (EmptyUtils.isEmpty(shipDetails)) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			this.shipDetails = shipDetails;
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Draw the View
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {

		// A single null entry suppresses the whole drawing, because later per-stage lookups
		// dereference every element.
		if (shipDetails == null || shipDetails.size() == 0) {
			return;
		} else {
			// 存在空数据时不绘制
			for (FNShipDetail data : shipDetails) {
				if (data == null) {
					return;
				}
			}
		}

		final int width = getWidth();
		final int height = getHeight();
		final int timeLineY = dpToPx(16);
		final int dateLineY = dpToPx(32);
		final int lineY = dpToPx(62);
		final int descTextMarginTop = dpToPx(80);
		final int stateSize = shipDetails.size();

		// Each stage gets an equal slice, and its center is (i + 0.5) * interval. Example: width
		// 600 with 3 stages gives centers 100, 300 and 500.
		final float centerInterval = (float) width / stateSize;

		final float bitmapTop1 = lineY - truckBitmap1.getHeight() / 2f;
		final float bitmapTop3 = lineY - truckBitmap3.getHeight() / 2f;
		final float bitmapTop2 = lineY - truckBitmap2.getHeight() / 2f;
		// line and dash
		for (int i = 0; i < stateSize; i++) {
			if (i == 0) {
				continue;
			}
			// Segment i runs from the center of stage i-1 to the center of stage i (i=1: 100 to
			// 300). It is solid when stage i is reached and dashed otherwise.
			float x = (i - 0.5f) * centerInterval;
			canvas.drawLine(x, lineY, x + centerInterval, lineY,
					shipDetails.get(i).shipState == 1 ? linePaint : dashPaint);
		}

		for (int i = 0; i < stateSize; i++) {

			float x0 = (i * centerInterval) + (centerInterval / 2f);

			if (shipDetails.get(i) != null) {
				if (shipDetails.get(i).shipState == 1 && !EmptyUtils.isEmpty(shipDetails.get(i).shipTime)) {

					String time = shipDetails.get(i).shipTime;

					// A time of the form "y-m-d h:m:s" is shown as "m-d" on the first row and
					// "h:m" on the second. Without exactly one space, no text is drawn; a date
					// without three dash-separated parts suppresses only the first row.
					String[] times = time.split(" ");

					if (times != null && times.length == 2) {

						String[] ymdLine = times[0].split("-");

						// && binds tighter than ||, and the last-index test short-circuits, so
						// get(i + 1) is never reached on the final stage.
						if (i + 1 == stateSize && shipDetails.get(i).shipState == 1
								|| shipDetails.get(i).shipState == 1 && shipDetails.get(i + 1).shipState == 0) {
							if (ymdLine != null && ymdLine.length == 3) {
								drawTextLine(canvas, highlightPaint, ymdLine[1] + "-"
										+ ymdLine[2], (int) x0, timeLineY);
							}
							drawTextLine(canvas, highlightPaint, times[1].replaceAll(":\\d*$", ""), (int) x0,
									dateLineY);
						} else {

							if (ymdLine != null && ymdLine.length == 3) {
								drawTextLine(canvas, textPaint, ymdLine[1] + "-" + ymdLine[2], (int) x0, timeLineY);
							}
							drawTextLine(canvas, textPaint, times[1].replaceAll(":\\d*$", ""), (int) x0, dateLineY);
						}

					}
				}
			}

			// The same highlight test as above picks the text paint and icon; unlike the time
			// text, the description is drawn even without a shipTime.
			if (i + 1 == stateSize && shipDetails.get(i).shipState == 1 || shipDetails.get(i).shipState == 1
					&& shipDetails.get(i + 1).shipState == 0) {

				// wrapText adds one entry per detail, using an empty array for a null description,
				// so index i always has lines once onMeasure has run for this list.
				drawTextLines(canvas, highlightPaint, descLayout.getLines().get(i), (int) x0, descTextMarginTop);

				canvas.drawBitmap(truckBitmap2, x0 - truckBitmap2.getWidth() / 2f, bitmapTop2, bitmapPaint);
			} else if (shipDetails.get(i).shipState == 1) {

				drawTextLines(canvas, textPaint, descLayout.getLines().get(i), (int) x0, descTextMarginTop);

				canvas.drawBitmap(truckBitmap1, x0 - truckBitmap1.getWidth() / 2f, bitmapTop1, bitmapPaint);
			} else {
				drawTextLines(canvas, grayTextPaint, descLayout.getLines().get(i), (int) x0, descTextMarginTop);

				canvas.drawBitmap(truckBitmap3, x0 - truckBitmap3.getWidth() / 2f, bitmapTop3, bitmapPaint);
			}

		}
	}

	private Rect drawTextLine(Canvas canvas, Paint paint, String text, int x0, int y0) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// Centers the text on x0; since drawText takes a baseline, adding the bounds height places
		// the glyph tops near y0.
		canvas.drawText(text, x0 - (rect.width() / 2), y0 + rect.height(), paint);
		return rect;
	}

	private Rect drawTextLines(Canvas canvas, Paint paint, String[] texts, int x0, int y0) {
		Rect rect = new Rect();
		for (String text : texts) {

			paint.getTextBounds(text, 0, text.length(), rect);

			canvas.drawText(text, x0 - (rect.width() / 2), y0 + rect.height(), paint);

			// Each next line starts below the measured height of this line plus 3dp, so spacing
			// varies with the glyphs in each line. The returned rect holds only the last line's
			// bounds.
			y0 += rect.height() + dpToPx(3f);
		}
		return rect;
	}

	/**
	 * Convert Dp to Pixel
	 */
	private int dpToPx(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. Example: 1dp at density 1.5 gives (int) 2.0 = 2.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Splits each stage description into fixed-size character chunks and records the line height
	 * and the tallest column's total height, which onMeasure turns into extra view height.
	 */
	private final class DescriptionLayout {

		private List<Integer> lineCounts = new ArrayList<Integer>();
		private List<String[]> lines = new ArrayList<String[]>();

		private int maxHeight = -1;
		private int lineHeight = -1;

		public void wrapText(List<FNShipDetail> shipDetails, int maxWordCountPerLine, Paint paint) {
			String text;
			String[] tempArray;
			lineCounts.clear();
			lines.clear();
			// The zero check prevents division by zero; in that case the lists stay empty and
			// maxHeight becomes -1.
			if (shipDetails != null && maxWordCountPerLine != 0) {
				for (FNShipDetail shipDetail : shipDetails) {
					text = shipDetail.shipDesc;
					if (text != null) {
						final int len = text.length();
						// Example: "ABCDE" with 2 per line gives 2 full lines plus extraCount 1,
						// so the result is ["AB", "CD", "E"].
						final int maxLineCount = len / maxWordCountPerLine; // 完整的行数

						int offset = 0;
						int index = 0;

						int extraCount = len % maxWordCountPerLine;

						tempArray = new String[extraCount == 0 ? maxLineCount : maxLineCount + 1];

						for (; index < maxLineCount; index++) {
							tempArray[index] = text.substring(offset, offset + maxWordCountPerLine);

							offset += maxWordCountPerLine;
						}

						if (extraCount != 0) {
							tempArray[index] = text.substring(offset, offset + extraCount);
						}

						lineCounts.add(tempArray.length);
						lines.add(tempArray);
					} else {
						lineCounts.add(0);
						lines.add(new String[0]);
					}

				}
			}
			// Both values are recomputed on every call, so they follow whichever paint was passed
			// in; onMeasure passes the highlight paint.
			lineHeight = measureLineHeight(paint);
			maxHeight = computeMaxHeight(lineHeight, lineCounts);

		}

		public int getLineHeight() {
			return lineHeight;
		}

		public int getMaxHeight() {
			return maxHeight;
		}

		public List<Integer> getLineCounts() {
			return lineCounts;
		}

		public List<String[]> getLines() {
			return lines;
		}

		private int measureLineHeight(Paint p) {
			int lineHeight = -1;
			if (p != null) {
				final Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
				p.getFontMetricsInt(fm);

				// bottom minus top spans the font's extreme extents, so the result covers any
				// glyph of this paint's size.
				lineHeight = fm.bottom - fm.top;
			}
			return lineHeight;
		}

		private int computeMaxHeight(int lineHeight, List<Integer> lineCounts) {

			int maxHeight = -1;
			// Returns -1 when lines cannot be measured or every description is empty, which
			// onMeasure then adds into the height unchanged.
			if (lineHeight > 0 && !EmptyUtils.isEmpty(lineCounts)) {
				int maxLineCount = Collections.max(lineCounts);

				if (maxLineCount > 0) {
					maxHeight = maxLineCount * lineHeight;
				}

			}
			return maxHeight;
		}
	}

}
