/*
 * Pull-to-refresh header that shows a loading view inside the frame given to attachView and calls
 * OnRefreshListener once per refresh. showRefreshing and showReleaseHint arm it, onPull fires once
 * the pull distance exceeds the container's height, and setRefreshing(false) from the owner lets
 * the next pull fire again.
 */
package com.rt.market.fresh.category.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmebex.actogo.R;

import lib.component.ptr.header.PtrHeader;

public class LoadingHeader implements PtrHeader {

	private TextView labelView;
	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	private FrameLayout container;

	/**
	 * Set by showRefreshing or showReleaseHint and cleared when a refresh fires.
	 */
	private boolean readyToRefresh = false;
	private boolean refreshing = false;
	private OnRefreshListener refreshListener;

	@Override
	public void attachView(FrameLayout frameLayout) {
		// Must run with a non-null frame before the show and reset methods, which use
		// contentLayout without a null check.
		if (frameLayout != null) {
			container = frameLayout;
			LayoutInflater inflater = LayoutInflater.from(frameLayout.getContext());
			inflater.inflate(R.layout.layout_first_category_header_loading, frameLayout);
			labelView = (TextView) frameLayout.findViewById(R.id.label);
			progressBar = (ProgressBar) frameLayout.findViewById(R.id.progress);
			contentLayout = (LinearLayout) frameLayout.findViewById(R.id.layout_fresh);
		}
	}

	@Override
	public void onPull(int scrollDistance) {
	    //判断手指滑动的距离是否足够LoadingHeader的高度
		if (container != null
				&& Math.abs(scrollDistance) > container.getHeight() && refreshListener != null
				&& readyToRefresh && !refreshing) {
		    //此时去更新下拉刷新的逻辑
			refreshing = true;
			// Both flags change before onRefresh, so later pull events in the same gesture do not
			// fire it a second time.
			readyToRefresh = false;
			refreshListener.onRefresh();
		}
	}

	@Override
	public void showPullHint() {
		// INVISIBLE hides the loading content but keeps its space in the header.
		contentLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showRefreshing() {
		readyToRefresh = true;
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showReleaseHint() {
		readyToRefresh = true;
	}

	@Override
	public void reset() {
		contentLayout.setVisibility(View.INVISIBLE);
	}

	public void setRefreshListener(OnRefreshListener mRefresh) {
		refreshListener = mRefresh;
	}

	public void setRefreshing(boolean engage) {
		synchronized (this) {
			refreshing = engage;
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
