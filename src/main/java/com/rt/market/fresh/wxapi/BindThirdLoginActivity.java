/*
 * Binds a third-party identity to an existing account by logging in. start packs the platform
 * type, open id, union id and phone into extras, parseIntent restores them into fields, and
 * initViews places a LoginFragment in the container. onResult, the AccountCallback entry, receives
 * the login name, password and captchas and sends them with the stored ids to the thirdLoginBind
 * API. A success opens BindThirdSuccessActivity, while some failure codes go back to the fragment
 * or open a customer-service dialog. Leaving the screen asks for confirmation first.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountCallback;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.account.fragment.LoginFragment;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.DeviceUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 
 * 用户-第三方平台登录绑定页面
 */
@Instrumented
public class BindThirdLoginActivity extends BaseSearchActivity implements AccountCallback {

	/**
	 * Public request codes; the same numbers appear as the failure status codes that
	 * bindThirdLogin hands back to the fragment.
	 */
	public final static int CODE_BIND_LOGIN = 9003;
	public final static int CODE_BIND_REGISTER = 9004;
	/**
	 * These key strings must match between start and parseIntent; the other bind screens in this
	 * package use the same strings.
	 */
	private final static String EXTRA_WEIXIN_OR_QQ = "EXTRA_WEIXIN_OR_QQ";
	private final static String EXTRA_OPEN_ID = "EXTRA_OPEN_ID";
	private final static String EXTRA_UNION_ID = "ExTRA_UNION_ID";
	private final static String EXTRA_PHONE_NUM = "ExTRA_PHONE_NUM";
	private LoginFragment loginFragment;
	/**
	 * Platform type from the intent; it is 9 when the extra is missing, and it is forwarded both
	 * to the server and to BindThirdSuccessActivity.
	 */
	private int openType;
	private String openId;
	private String unionId;
	private String phoneNum;

	/**
	 * Starts BindThirdLoginActivity and passes parameters.
	 *
	 * @param context The context that starts the activity.
	 */
	public static void start(Activity context, int type, String phoneNum,
			String openId, String unionId) {
		// The parameter order puts phoneNum before openId and unionId, and BindThirdPhoneActvity
		// passes its arguments in that order.
		Intent i = new Intent(context, BindThirdLoginActivity.class);
		i.putExtra(EXTRA_WEIXIN_OR_QQ, type);
		i.putExtra(EXTRA_OPEN_ID, openId);
		i.putExtra(EXTRA_UNION_ID, unionId);
		i.putExtra(EXTRA_PHONE_NUM, phoneNum);
		context.startActivity(i);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_third_login;
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent intent) {
		super.parseIntent(savedInstanceState, intent);
		if (intent != null) {
			// A missing type extra yields 9, and openId, unionId and phoneNum become null when
			// their extras are absent.
			openType = intent.getIntExtra(EXTRA_WEIXIN_OR_QQ, 9);
			openId = intent.getStringExtra(EXTRA_OPEN_ID);
			unionId = intent.getStringExtra(EXTRA_UNION_ID);
			phoneNum = intent.getStringExtra(EXTRA_PHONE_NUM);
		}
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);

		titleBar.setTitle(R.string.bind_third_register_title);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// A new fragment is created on each initViews call; the field keeps it so failure handling
		// can call onAccountChecked on it.
		loginFragment = LoginFragment.newInstance();
		// 把登录fragment放入容器
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, loginFragment).commit();
	}

	@Override
	public void onResult(final String loginName, final String password,
			final String loginCaptcha, String passwordCaptcha) {
		// From this entry point phoneLoginCaptcha is always sent as an empty string.
		bindThirdLogin(loginName, password, "", loginCaptcha, passwordCaptcha);
	}

	/**
	 * The positive button runs the inherited back; the negative button only closes the dialog, so
	 * the user stays on this screen.
	 */
	@Override
	protected void back() {
		// 返回确认对话框
		new MaterialDialog.Builder(this)
				.content(R.string.bind_third_register_backdlg_content)
				.negativeText(R.string.bind_third_register_backdlg_neg)
				.positiveText(R.string.bind_third_register_backdlg_pos)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// The qualified super call reaches the base class back rather than this
						// override, which would only open the dialog again.
						BindThirdLoginActivity.super.back();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
					}
				}).show();
	}

	/**
	 * Builds one thirdLoginBind request from the stored platform ids, the supplied credentials and
	 * captchas, and the session client id, then parses the reply as UserInfoBean.
	 */
	private void bindThirdLogin(String username, String password,
			String phoneLoginCaptcha, String passwordCaptcha,
			String phoneCaptcha) {
		// 绑定第三方账户
		final ArrayMap<String, Object> params = new ArrayMap<>();
		params.put("openType", openType);
		params.put("openId", openId);
		params.put("unionId", unionId);
		params.put("username", username);
		params.put("password", password);
		params.put("phoneLoginCaptcha", phoneLoginCaptcha);
		params.put("passwordCaptcha", passwordCaptcha);
		params.put("locationCaptcha", phoneCaptcha);
		// cid comes from the shared UserSession, not from the intent.
		params.put("cid", UserSession.getInstance().getClientId());
		ApiRequest.Builder builder = new ApiRequest.Builder(AppContext
				.getInstance().wirelessAPI.thirdLoginBind);
		builder.setParams(params);
		builder.setResponseClass(UserInfoBean.class);
		builder.setCallback(new ResponseCallback<UserInfoBean>() {
			@Override
			public void onSucceed(int statusCode, UserInfoBean data) {
				handleSuccess(statusCode, data);
			}

			@Override
			public void onFailed(int requestCode, int errorCode,
					String errorMessage, UserInfoBean tagData) {
				handleFailure(requestCode, errorCode, errorMessage, tagData);
			}

			// Navigates only when the parsed body is non-null; a null body leaves the user on this
			// screen with no message.
			public void handleSuccess(final int statusCode,
					final UserInfoBean data) {
				super.onSucceed(statusCode, data);
				if (data != null) {
					BindThirdSuccessActivity.start(BindThirdLoginActivity.this,
							openType, data);
				}
			}

			public void handleFailure(int requestCode, int statusCode,
					String errorMessage, UserInfoBean data) {
				// The server message is toasted first, whatever the status code is.
				if (!EmptyUtils.isEmpty(errorMessage)) {
					ToastUtil.showLong(errorMessage);
				}
				// 9006 opens the customer-service dialog with the response's errorDesc, 9003 and
				// 9004 go to the login fragment, and any other code stops after the toast.
				if (statusCode == 9006) {
					// 弹出联系客服对话框
					showCustomerDialog(data.errorDesc);
				} else {
					if (statusCode == 9003 || statusCode == 9004) {
						// onAccountChecked is skipped when initViews has not yet created the
						// fragment.
						if (loginFragment != null) {
							loginFragment.onAccountChecked(requestCode, statusCode, data);
						}
					}
				}
			}
		});
		ApiRequest request = builder.build();
		request.execute();
	}

	/**
	 * Shows msg as the dialog body. The positive button dials the number in the customer_telephone
	 * string through DeviceUtil, and the negative button just dismisses.
	 */
	public void showCustomerDialog(final String msg) {
		new MaterialDialog.Builder(this)
				.title((CharSequence) getString(R.string.hint))
				.content(msg)
				.positiveText(getString(R.string.link_customer))
				.negativeText(getString(R.string.cancel))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						DeviceUtil.getInstance().callPhone(
								BindThirdLoginActivity.this,
								getString(R.string.customer_telephone));
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
