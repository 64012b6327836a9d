/*
 * Shows the confirmation screen after a third-party account has been bound. start keeps the user
 * bean in a static field and passes the platform code as the "weixinOrQQ" extra, and initViews
 * uses that code to pick the tip text and icon. On leaving, back() reports result code 0 with the
 * stored bean to AppCache. It then launches the matching entry activity with its cancel flag,
 * which makes that activity finish.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.base.BaseSearchActivity;

import lib.core.bean.TitleBar;

@Instrumented
public class BindThirdSuccessActivity extends BaseSearchActivity {

	// 1: QQ, 9: WeChat
	private int loginType;

	/**
	 * Static, so start can hand the bean over without putting it into the intent. It is not
	 * cleared here, so it outlives this screen.
	 */
	private static UserInfoBean bindUserInfo;

	public View platformView;

	public TextView successTipView;


	public static void start(Activity aActivity, int aLoginType, UserInfoBean aUserInfo) {
		Intent intent = new Intent();
		intent.setClass(aActivity, BindThirdSuccessActivity.class);
		intent.putExtra("weixinOrQQ", aLoginType);
		// Set before startActivity so that it is in place by the time back() reads it.
		bindUserInfo = aUserInfo;
		aActivity.startActivity(intent);
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		titleBar.setTitle(R.string.bind_third_success_title);
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent aIntent) {
		super.parseIntent(savedInstanceState, aIntent);
		// A missing extra defaults to 1, so the QQ text, QQ icon and QQ cancel path are used.
		loginType = aIntent.getIntExtra("weixinOrQQ", 1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_third_success;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		platformView = findViewById(R.id.platform);
		successTipView = (TextView) findViewById(R.id.successTip);

		// Any code other than 1 or 9 leaves the layout's default text and background.
		switch (loginType) {
			case 1:
				successTipView.setText(getResources().getString(R.string.bind_third_qq_success_tip));
				platformView.setBackgroundResource(R.drawable.icon_thirdlogin_qq);
				break;
			case 9:
				successTipView.setText(getResources().getString(R.string.bind_third_weixin_success_tip));
				platformView.setBackgroundResource(R.drawable.icon_thirdlogin_weixin);
				break;
			default:
				break;
		}
	}

	public void onConfirm(View v) {
		// Confirm behaves like the system back key.
		onBackPressed();
	}

	@Override
	public void back() {
		if (bindUserInfo != null) {
			AppCache.getInstance().onThirdLoginResult(0, bindUserInfo);
		}
		// Every code other than 1 goes to the WeChat entry activity. startCancel sets IS_CANCEL,
		// which that activity turns into finish().
		if (loginType == 1) {
			QQEntryActivity.startCancel(this);
		} else {
			WXEntryActivity.startCancel(this);
		}
	}
}
