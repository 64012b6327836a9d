/*
 * Starts registration by collecting a phone number and agreement to the protocol, then asks the
 * server to send an SMS captcha. The get-code button is enabled only while the agreement is ticked
 * and the trimmed phone text is exactly 11 characters long; both the text watcher and the
 * agreement toggle recompute it. loadData fetches the protocol wording and link, which replace the
 * built-in text. On a successful captcha request, the phone, refresh URL and origin are handed to
 * AuthCodeActivity and this screen closes. Error code 4001 instead offers a dialog that switches
 * to login with that phone number.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.KeyboardHelper;
import lib.core.util.ToastUtil;

@Instrumented
public class RegisterActivity extends BaseSearchActivity implements View.OnClickListener {

	public ClearEditText phoneEdit;
	public TextView protocolText;
	public TextView getCodeButton;
	public ImageView agreeIcon;
	private boolean phoneValid = false;
	/**
	 * Starts ticked, matching the initial state the toggle in onClick assumes.
	 */
	private boolean agreeChecked = true;
	/**
	 * Empty until loadProtocolText succeeds, so tapping the protocol before then opens the web
	 * screen with an empty URL.
	 */
	private String protocolUrl = "";
	private String refreshUrl;
	private String fromWhere;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}

	public static void start(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent intentReceive) {
		super.parseIntent(savedInstanceState, intentReceive);
		if (!EmptyUtils.isEmpty(intentReceive)) {
			refreshUrl = intentReceive.getStringExtra("REFRESHURL");
			fromWhere = intentReceive.getStringExtra("fromWhere");
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		phoneEdit = (ClearEditText) findViewById(R.id.et_register_phone);
		protocolText = (TextView) findViewById(R.id.tv_register_protocol);
		getCodeButton = (TextView) findViewById(R.id.tv_register_get_sscode);
		agreeIcon = (ImageView) findViewById(R.id.img_register_agree_protocol);
		setupViews();
	}

	private void setupViews() {
		protocolText.setText(Html.fromHtml(getString(R.string.register_read_protocol)));
		protocolText.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		agreeIcon.setOnClickListener(this);
		phoneEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
			@Override
			public void beforeChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterChanged(Editable s) {
				// Only the length is checked: "138 0000 0000" trims to 13 characters and stays
				// invalid, while any 11 characters pass.
				phoneValid = s.toString().trim().length() == 11;
				updateGetCodeButton();
			}
		});
        // Records one page track each time the views are set up; the codes are passed through
        // unchanged.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("31").setPage_col("100141");
        TrackHelper.recordTrack(track);
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadProtocolText();
	}

	/**
	 * Called after either input changes, so the button always reflects both conditions together.
	 */
	private void updateGetCodeButton() {
		if (agreeChecked && phoneValid)
			getCodeButton.setEnabled(true);
		else
			getCodeButton.setEnabled(false);
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		titleBar.setTitle(getString(R.string.register_calmebex_account));
	}

	@Override
	protected void onPause() {
		// Reported before super.onPause so the pause is recorded while the activity is still
		// active.
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, using the field view to dismiss any keyboard it still holds.
		KeyboardHelper.getInstance().hide(phoneEdit);
	}

	@Override
	public void onClick(View view) {
		CrashTrail.getInstance().onClickEventEnter(view, this); 
		int i = view.getId();
		if (i == R.id.tv_register_get_sscode) {
			final String phone = phoneEdit.getText().toString();
			// The untrimmed text is sent, and nothing happens for empty text.
			if (!EmptyUtils.isEmpty(phone))
				requestSmsCode(phone);

		} else if (i == R.id.img_register_agree_protocol) {
			if (agreeChecked) {
				agreeIcon.setImageResource(R.drawable.register_protocol_unchecked);
				agreeChecked = false;
			} else {
				agreeIcon.setImageResource(R.drawable.register_protocol_checked);
				agreeChecked = true;
			}
			updateGetCodeButton();

		} else if (i == R.id.tv_register_protocol) {
			Intent intent = new Intent(RegisterActivity.this, FMWebActivity.class);
			intent.putExtra("URL", protocolUrl);
			startActivity(intent);

		}
	}

	private void requestSmsCode(final String phone) {
		// Requests the captcha with type 3; the callback casts its result to SmsCaptchaBean.
		CaptchaApi.getInstance().requestSmsCaptcha(phone,
				3, new ResponseCallback() {
					@Override
					public void onSucceed(int operateId, Object result) {
						handleSucceed(operateId, (SmsCaptchaBean) result);
					}

					public void handleSucceed(int operateId, SmsCaptchaBean smsCaptchaBean) {
						super.onSucceed(operateId, smsCaptchaBean);
						Bundle bundle = new Bundle();
						// The forwarded keys are "from_where" and "user_phone", not the "from" and
						// "username" keys PwdSettingActivity reads, so AuthCodeActivity has to map
						// them.
						bundle.putInt("from_where", 0);
						bundle.putString("user_phone", phone);
						bundle.putString("REFRESHURL", refreshUrl);
						bundle.putString("fromWhere", fromWhere);
						AuthCodeActivity.start(RegisterActivity.this, bundle);
						// Closing here means going back from the code screen skips this one.
						finish();
					}

					@Override
					public void onFailed(int operateId, int errorCode, String errorDesc) {
						super.onFailed(operateId, errorCode, errorDesc);
						// Code 4001 gets the dialog offering login instead of a plain toast; other
						// failures show the message only when it is non-empty.
						if (errorCode == 4001) {
							showChangePhoneDialog(errorDesc);

						} else if (!EmptyUtils.isEmpty(errorDesc)) {
							ToastUtil.showLong(errorDesc);
						}
					}

					@Override
					public void onRequestStart(int operateId) {
						super.onRequestStart(operateId);
						LoadingManager.getInstance().show(RegisterActivity.this, 0);
					}

					@Override
					public void onResponseFinish(int operateId) {
						super.onResponseFinish(operateId);
						LoadingManager.getInstance().dismiss(RegisterActivity.this, false);
					}
				});
	}

	/**
	 * 换手机号
	 * */
	private void showChangePhoneDialog(String desc) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(
				this)
				.title((CharSequence) getString(R.string.hint))
				.content(desc)
				.positiveText(getString(R.string.dialog_goto_login))
				.negativeText(R.string.dialog_register_change_phone);
		// The positive button switches to login; the negative only runs the default handler, so
		// the user stays here to edit the number.
		builder.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
                // Clears account state before login and stores the trimmed number so the login
                // screen can prefill it; the refresh URL is forwarded so the login can return to
                // it.
                AppCache.getInstance().onAccountOut();
                Bundle bundle = new Bundle();
                UserSession.getInstance().setLastLoginUsername(phoneEdit.getText().toString().trim());
                bundle.putString("fromWhere", LoginActivity.FROM_REGIST);
                bundle.putString("REFRESHURL", refreshUrl);
                LoginActivity.launchWithBundle(RegisterActivity.this, bundle);
                finish();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
			}
		}).show();
	}

	/**
	 * On success, replaces the built-in protocol text with server HTML and stores the agreement
	 * link; on failure, the built-in text stays and only the error message is shown.
	 */
	private void loadProtocolText() {
		ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.loginRegistMsg);
		builder.setResponseClass(LoginRegisterProtocolBean.class);
		builder.setCallback(new ResponseCallback() {
			@Override
			public void onSucceed(int operateId, Object result) {
				handleSucceed(operateId, (LoginRegisterProtocolBean) result);
			}

			public void handleSucceed(int operateId, LoginRegisterProtocolBean registerProtocolBean) {
				super.onSucceed(operateId, registerProtocolBean);
				// An empty response keeps both the current text and protocolUrl.
				if (!EmptyUtils.isEmpty(registerProtocolBean)) {
					protocolText.setText(Html.fromHtml(registerProtocolBean.registerMsg));
					protocolUrl = registerProtocolBean.agreementUrl;
				}
			}

			@Override
			public void onFailed(int operateId, int errorCode, String errorDesc) {
				super.onFailed(operateId, errorCode, errorDesc);
				if (!EmptyUtils.isEmpty(errorDesc)) {
					ToastUtil.showLong(errorDesc);
				}
			}
		});
		builder.build().execute();
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same keyboard handling as the password screen: a press outside the focused field hides
        // the keyboard, and the event is still dispatched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Example: a field at (0, 300) measuring 720 by 120 covers y from 300 to 420, so a press at y
     * 450 is outside and hides the keyboard.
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
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view detached from its window has a null token, which is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
