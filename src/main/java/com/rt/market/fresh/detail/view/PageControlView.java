/*
 * Shows a row of dot images, one per page, and lights the dot of the current page. setupPages must
 * run first: it stores both drawable ids and adds the dots, with dot 0 selected. Each onPageChange
 * then repaints every child and passes the position to the optional listener.
 */
package com.rt.market.fresh.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * page切换显示的圆点
 *
 */
public class PageControlView extends LinearLayout implements
		AutoScrollViewPager.OnPageChangeListener {
	private Context context;
	private int selectedRes;
	private int unselectedRes;
	private ScreenChangeListener listener;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 每滑动一次，点亮当前页
	 */
	@Override
	public void onPageChange(int position) {
		// Every child is cast to ImageView, so only dots from setupPages may be children; a
		// position outside 0 to count-1 leaves all dots unselected.
		int count = getChildCount();
		ImageView imageView;
		for (int i = 0; i < count; i++) {
			imageView = (ImageView) getChildAt(i);
			if (i == position) {
				imageView.setImageResource(selectedRes);
			} else {
				imageView.setImageResource(unselectedRes);
			}
			invalidate();
		}

		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	/**
	 * 设置圆点
	 * 
	 * @param selectedRes
	 *            被选中的点
	 * @param unselectedRes
	 *            未选中
	 * @param pageCount
	 *            页面数
	 */
	public void setupPages(int selectedRes, int unselectedRes, int pageCount) {
		this.selectedRes = selectedRes;
		this.unselectedRes = unselectedRes;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pageCount; i++) {
			ImageView img = new ImageView(context);
			img.setImageResource(i == 0 ? selectedRes : unselectedRes);
			addView(img, params);
			// One params object is shared by all dots, and its margin is set after the first add.
			params.leftMargin = 14;
		}
	}

	public void setOnScreenChangeListener(ScreenChangeListener listener) {
		this.listener = listener;
	}

	public interface ScreenChangeListener {
		void onPageSelected(int position);
	}
}
