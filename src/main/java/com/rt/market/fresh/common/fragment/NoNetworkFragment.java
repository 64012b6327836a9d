/*
 * Shows a no-network placeholder whose refresh text, when tapped, logs the click. It then shows a
 * short toast if the network is still down, or runs the callback given to the constructor once a
 * connection is back.
 */
package com.rt.market.fresh.common.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.CommonCallbackBase;

import lib.core.util.DeviceInfo;
import lib.core.util.ToastUtil;

@SuppressLint("ValidFragment")
public class NoNetworkFragment extends BaseSearchFragment {

	/**
	 * Null with the no-argument constructor, so a tap with the network up only logs the click.
	 */
	private CommonCallbackBase listener;

	public NoNetworkFragment() {
	}

	public NoNetworkFragment(CommonCallbackBase listener) {
		this.listener = listener;
	}

	public TextView refreshView;

	@Override
	protected boolean isDeferredInit() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_no_network;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		refreshView = (TextView) v.findViewById(R.id.tv_net_error_refresh);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, NoNetworkFragment.class);
				// Checked on every tap, so the callback runs only while the device reports a
				// connection.
				if (!DeviceInfo.isNetworkAvailable()) {
					ToastUtil.showShort(R.string.net_error_tip);
				} else {
					if (listener != null) {
						listener.run();
					}
				}
			}
		});
	}
}
