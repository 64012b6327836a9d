/*
 * Shows a no-data placeholder whose refresh text, when tapped, logs the click with CrashTrail and
 * then runs the callback given to the constructor, if any. The layout comes from getLayoutId, and
 * initView wires the refresh view after the superclass's own initView.
 */
package com.rt.market.fresh.common.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.CommonCallbackBase;

@SuppressLint("ValidFragment")
public class NoDataFragment extends BaseSearchFragment {

	/**
	 * Null when built with the no-argument constructor, so a tap then only logs the click.
	 */
	private CommonCallbackBase listener;

	public NoDataFragment() {
	}

	public NoDataFragment(CommonCallbackBase listener) {
		this.listener = listener;
	}

	public TextView refreshView;

	@Override
	protected boolean isDeferredInit() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_no_data;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		refreshView = (TextView) v.findViewById(R.id.tv_no_data_refresh);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, NoDataFragment.class);
				if (listener != null) {
					listener.run();
				}
			}
		});
	}
}
