/*
 * Collects a new password and completes either account registration or a password reset, picking
 * the flow from the integer "from" extra, where 0 means registration and any other value means
 * reset. parseIntent stores the phone or username, SMS captcha, refresh URL and origin from the
 * launching intent. The text watcher mirrors each edit into password, and the next button sends
 * whichever request the flow needs. Both requests show a loading indicator from request start to
 * response finish. On success, finishFlow clears the account cache, records a login for
 * registration only, and closes the screen.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.json.parser.ResponseParser;
import com.rt.market.fresh.account.bean.RegisterBean;
import com.rt.market.fresh.account.bean.ResetPasswordBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class PwdSettingActivity extends BaseSearchActivity implements View.OnClickListener {

	private static final String TAG = PwdSettingActivity.class.getName();
	/**
	 * A missing extra reads as 0, so this screen falls back to the registration flow.
	 */
	private int from;//0 注册 1 忘记密码
	public TextView nextButton;
	public ImageView switchImage;
	public ClearEditText passwordEdit;
	private boolean passwordVisible = false;
	private String username = "";
	private String password = "";
	private String captcha = "";
	private String refreshUrl;
	private String fromWhere;
	/**
	 * Set only in setupTitleBar, so it stays null until the base class calls that hook.
	 */
	private TitleBar titleBar;

	public static void start(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, PwdSettingActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent intentReceive) {
		super.parseIntent(savedInstanceState, intentReceive);
		if (!EmptyUtils.isEmpty(intentReceive)) {
			from = intentReceive.getIntExtra("from", 0);
			username = intentReceive.getStringExtra("username");
			captcha = intentReceive.getStringExtra("captcha");
			refreshUrl = intentReceive.getStringExtra("REFRESHURL");
			fromWhere = intentReceive.getStringExtra("fromWhere");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pwd_setting;
	}

	@Override
	protected void initViews() {
		super.initViews();
		switchImage = (ImageView) findViewById(R.id.iv_pwd_setting_switch);
		nextButton = (TextView) findViewById(R.id.tv_pwd_setting_next);
		passwordEdit = (ClearEditText) findViewById(R.id.edt_pwd_setting);
		setupViews();
	}

	/**
	 * The title is applied only if setupTitleBar has already stored the bar, hence the null checks
	 * before setTitle.
	 */
	private void setupViews() {
		if (from == 0) {
			if (!EmptyUtils.isEmpty(titleBar))
				titleBar.setTitle(getString(R.string.register_titile));
			passwordEdit.setHint(getString(R.string.register_please_set_pwd));
			nextButton.setText(getString(R.string.register_complete));
		} else {
			if (!EmptyUtils.isEmpty(titleBar))
				titleBar.setTitle(getString(R.string.forget_pwd_title));
			passwordEdit.setHint(getString(R.string.pwd_setting_hint));
			nextButton.setText(getString(R.string.pwd_setting_complete));
		}
		passwordEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
			@Override
			public void beforeChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterChanged(Editable s) {
				// The button is disabled whenever the field is empty, so a request is never sent
				// from here with an empty password.
				if (EmptyUtils.isEmpty(s.toString())) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
				// The request methods read this field rather than the view, so it must be kept in
				// step with every edit.
				password = s.toString();
			}
		});
		nextButton.setOnClickListener(this);
		switchImage.setOnClickListener(this);
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View view) {
		CrashTrail.getInstance().onClickEventEnter(view, this); 
		int i = view.getId();
		if (i == R.id.tv_pwd_setting_next) {
			// Uses the same flow flag as setupViews, so the button text always matches the request
			// it sends.
			if (from == 0) {
				registerAccount();
			} else {
				resetPassword();
			}
		} else if (i == R.id.iv_pwd_setting_switch) {
			// The branch reads the state from before this tap; the flag is flipped only at the
			// end.
			if (!passwordVisible) {
				switchImage.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				switchImage.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
				// Combines the text class with the password variation so the input is masked
				// again.
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Moves the caret back to the end of the text after the input type changes, but only
			// when there is text to place it after.
			if (passwordEdit.getText().length() > 0) {
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
			passwordVisible = !passwordVisible;
		}
	}

	/**
	 * 注册
	 * */
	private void registerAccount() {
		android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
		params.put("username", username);
		params.put("password", password);
		params.put("captcha", captcha);
		params.put("oauthType", "0");
		params.put("cid", UserSession.getInstance().getClientId());
		// setResponseClass makes the callback receive a RegisterBean, which the handlers below
		// cast to.
		ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.register);
		builder.setParams(params);
		builder.setResponseClass(RegisterBean.class);
		builder.setCallback(new ResponseCallback() {
			@Override
			public void onFailed(int operateId, int errorCode, String errorDesc, Object result) {
				handleFailed(operateId, errorCode, errorDesc, (RegisterBean) result);
			}

			@Override
			public void onSucceed(int operateId, Object result) {
				handleSucceed(operateId, (RegisterBean) result);
			}

			public void handleSucceed(int operateId, RegisterBean registerBean) {
				super.onSucceed(operateId, registerBean);
				// A null bean leaves the session untouched and keeps this screen open.
				if (registerBean != null) {
					UserSession.getInstance().setGuid(registerBean.memGuid);
					UserSession.getInstance().setToken(registerBean.token);
					UserSession.getInstance().setLastLoginMode(1);
					UserSession.getInstance().setLastLoginUsername(username);
					UserSession.getInstance().setLastLoginUsername(username);
					// Callers that came from the shopping cart return to it, because this activity
					// just finishes; all others are first sent to the main screen's center tab.
					if (!LoginActivity.FROM_SHOP_CART.equals(fromWhere)) {
						MainActivity.startCenterTab(PwdSettingActivity.this);
					}
					finishFlow(true);
				}
			}

			public void handleFailed(int operateId, int errorCode, String errorDesc, RegisterBean registerBean) {
				// Failures only show the server message, and nothing is shown when it is empty;
				// the user stays here to retry.
				if (!EmptyUtils.isEmpty(errorDesc)) {
					ToastUtil.showLong(errorDesc);
				}
			}

			@Override
			public void onRequestStart(int operateId) {
				super.onRequestStart(operateId);
				LoadingManager.getInstance().show(PwdSettingActivity.this, 0);
			}

			@Override
			public void onResponseFinish(int operateId) {
				super.onResponseFinish(operateId);
				LoadingManager.getInstance().dismiss(PwdSettingActivity.this, false);
			}
		});
		builder.build().execute();
	}

	/**
	 * 重置密码
	 * */
	private void resetPassword() {
		android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
		params.put("phone", username);
		params.put("password", password);
		params.put("captcha", captcha);
		ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.passwordResetLoginPassword);
		builder.setParams(params);
		// With a raw response, the callback gets the unparsed body, which is parsed here into an
		// FMResponse carrying a ResetPasswordBean.
		builder.setRawResponse(true);
		builder.setCallback(new ResponseCallback<Object>() {
			@Override
			public void onSucceed(int operateId, Object result) {
				super.onSucceed(operateId, result);
				if (!EmptyUtils.isEmpty(result)) {
					FMResponse response =
							ResponseParser.parse(result.toString(), ResetPasswordBean.class);
					if (!EmptyUtils.isEmpty(response)) {
						ResetPasswordBean resetPasswordBean = (ResetPasswordBean) response.body;
						// The reset only counts when both the error code is 0 and the body reports
						// the captcha as "1"; otherwise the screen stays open.
						if (response.errorCode == 0 && "1".equals(resetPasswordBean.isCaptchaCorrect)) {
							UserSession.getInstance().setLastLoginMode(1);
							finishFlow(false);
						}
						// The server message is shown whether or not the reset succeeded, so a
						// success can also show a toast.
						if (!EmptyUtils.isEmpty(response.errorDesc)) {
							ToastUtil.showLong(response.errorDesc);
						}
					}
				}
			}

			@Override
			public void onRequestStart(int operateId) {
				super.onRequestStart(operateId);
				LoadingManager.getInstance().show(PwdSettingActivity.this, 0);
			}

			@Override
			public void onResponseFinish(int operateId) {
				super.onResponseFinish(operateId);
				LoadingManager.getInstance().dismiss(PwdSettingActivity.this, false);
			}
		});
		builder.build().execute();
	}

	/**
	 * Both flows clear the current account state first; registration then records a login with
	 * refreshUrl so the caller can reload that page.
	 */
	private void finishFlow(boolean isRegister) {
		if (isRegister) {
			AppCache.getInstance().onAccountOut();
			AppCache.getInstance().onLoginSuccess(refreshUrl);
		} else {
			AppCache.getInstance().onAccountOut();
		}
		finish();

	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, so drags and releases never hide the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutside returns false for a null focus, so getWindowToken is only reached on
            // a real view.
            if (isTouchOutside(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds the focused EditText's box in window coordinates and tests the touch against it with
     * strict bounds. Example: a field at (40, 200) measuring 300 by 100 gives the box (40, 200) to
     * (340, 300); a touch at (100, 250) is inside and returns false, while (100, 350) returns
     * true. A touch exactly on an edge counts as outside.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // When no EditText has focus, there is no keyboard to dismiss.
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
