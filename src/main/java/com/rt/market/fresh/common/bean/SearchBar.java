/*
 * Wraps search-bar views that the caller supplies through setters, then drives them: it updates
 * text and hint, attaches a click handler to the toolbar input, and switches the bar into edit
 * mode. Each view must be set before any method that uses it is called, because none of the
 * methods check for null. setEditMode hides the tip, shows the edit field, pins the tip frame to
 * the left and vertically centered, then focuses the field and opens the keyboard.
 */
package com.rt.market.fresh.common.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.rt.market.fresh.common.view.ClearEditText;

import lib.core.util.AppContext;
import lib.core.util.ViewHelper;

public class SearchBar {

	private LinearLayout searchTipFrame;
	private TextView searchTip;
	private ClearEditText searchEdit;
	private ViewGroup toolbarInput;

	public SearchBar() {
	}

	public void setSearchEdit(ClearEditText searchEdit) {
		this.searchEdit = searchEdit;
	}

	public void setSearchTip(TextView searchTip) {
		this.searchTip = searchTip;
	}

	public void setToolbarInput(ViewGroup toolbarInput) {
		this.toolbarInput = toolbarInput;
	}

	public void setSearchTipFrame(LinearLayout searchTipFrame) {
		this.searchTipFrame = searchTipFrame;
	}

	public void setSearchTipValue(String searchTipValue) {
		searchTip.setText(searchTipValue);
	}

	public void setSearchEditHint(String searchEditHint) {
		searchEdit.setHint(searchEditHint);
	}

	public ClearEditText getSearchEdit() {
		return searchEdit;
	}

	public TextView getSearchTip() {
		return searchTip;
	}

	/**
	 * Clicks are handled on toolbarInput. searchTipFrame is made unclickable first so it does not
	 * consume the taps. Each click is reported to CrashTrail before it is passed to the listener.
	 */
	public void setClickListener(final ClickListener clickListener) {
		
		searchTipFrame.setClickable(false);
		toolbarInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, SearchBar.class);
				clickListener.onClick();
			}
		});

	}

	public void setEditMode() {
		// INVISIBLE keeps the tip's space in the layout, whereas GONE would remove it.
		searchTip.setVisibility(View.INVISIBLE);
		searchTipFrame.setClickable(false);
		searchEdit.setVisibility(View.VISIBLE);
		// These params only take effect if searchTipFrame's parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp_viewLeftContent = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp_viewLeftContent.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_viewLeftContent.addRule(RelativeLayout.CENTER_VERTICAL);
		searchTipFrame.setLayoutParams(lp_viewLeftContent);
		ViewHelper.getInstance().requestFocus(searchEdit);
		AppContext.getInstance().showKeyboard(searchEdit);
	}

	public void setSearchContent(String searchContent) {
		searchEdit.setText(searchContent);
	}

	public interface ClickListener {
		public void onClick();
	}
}
