/*
 * Runs the free member-card binding screen. The user fills in name, phone and SMS code (or reuses
 * the phone already bound in AppConfig), a province/city/district and a detailed address, and
 * every edit is mirrored into one shared BindVipParam. A one-shot location fix pre-fills the
 * region, and typing a detailed address starts a POI search that temporarily swaps the form for a
 * result list. Submitting sends bindParam through VipCardRequest, and the response type decides
 * the next step: open the member card, offer one or several stores, or resubmit. Picking a store
 * in the dialog or store page changes bindParam.type and resubmits through the same callback.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.request.AccountRequest;
import com.rt.market.fresh.address.bean.Store;
import com.rt.market.fresh.address.view.PoiSearchView;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.LoginStateManager;
import com.rt.market.fresh.center.LengthFilter;
import com.rt.market.fresh.center.bean.BindVipCardInfo;
import com.rt.market.fresh.center.bean.BindVipParam;
import com.rt.market.fresh.center.bean.StoreItem;
import com.rt.market.fresh.center.bean.address.AddressItem;
import com.rt.market.fresh.center.presenter.AddressPickListener;
import com.rt.market.fresh.center.presenter.VipCardPresenter;
import com.rt.market.fresh.center.request.VipCardRequest;
import com.rt.market.fresh.center.view.AddressDialog;
import com.rt.market.fresh.center.view.FreeBindDialog;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppUtil;
import lib.core.util.DensityUtil;
import lib.core.util.ObjectUtils;
import lib.core.util.ScreenUtil;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtils;

/**
 * 免费绑定会员卡页面
 */
public class FreeBindVipCardActivity extends BaseSearchActivity implements View.OnClickListener, AMapLocationListener, PoiSearchView.Callback, VipCardPresenter.Callback, FreeBindDialog.StoreListener {

	public static final String FROM_LOGIN_REGISTER    = "from_login_register";       // 来自注册登录页
	public static final String FROM_MEMBER_CARD_INFO  = "from_member_card_info";     // 来自会员卡信息页
	/**
	 * Intent extra key that start writes and parseIntent reads back into whereFrom.
	 */
	public static final String EXTRA_WHERE_FROM       = "where_from";                // 从哪个页面跳到当前界面

	/**
	 * Both ids are passed as task ids to the network layer, so the single requestListener can tell
	 * an SMS-code reply from a bind reply.
	 */
	private final static int REQUEST_SMS_CODE = 15;
	private final static int REQUEST_BIND_VIP = 3;

	private static final String TAG = FreeBindVipCardActivity.class.getSimpleName();

	/**
	 * Shared callback for the SMS-code and bind requests; the branches below switch on the task id
	 * that submitBind or requestSmsCode passed in.
	 */
	private ResponseCallback requestListener = new ResponseCallback() {
		@Override
		public void onRequestStart(int totakCount) {
			super.onRequestStart(totakCount);
			// Only a request whose id equals REQUEST_BIND_VIP shows the blocking loading view;
			// onResponseFinish hides it for the same id, so SMS requests never block the screen.
			if (totakCount == REQUEST_BIND_VIP) {
				LoadingManager.getInstance().show(FreeBindVipCardActivity.this, 0);
			}
		}

		@Override
		public void onSucceed(int taskId, Object result) {
			super.onSucceed(taskId, result);
			switch (taskId) {
				case REQUEST_BIND_VIP: {
					if (ObjectUtils.isEmpty(result)) {
						break;
					}
					// cardInfo.type drives the flow: 1 bound, 2 one recommended store, 3 several
					// stores, 4 resubmit as type 4, anything else shows the server message.
					cardInfo = (BindVipCardInfo) result;
					Track track = new Track();
					track.setTrack_type("6").setPage_id("84").setPage_col("114016")
							.setCol_pos_content(AppConfig.getInstance().getCurrentAddress());

					if (cardInfo.type == 1) {
						// 绑定成功
						track.setCol_position("1");
						TrackHelper.recordTrack(track);
						bindToast.setVisibility(View.GONE);
						ToastUtils.showToast(getString(R.string.memvip_free_bind_success));
						storeListView.reset();
						LoginStateManager.getInstance().refresh();
						openMemberCard();
					} else if (cardInfo.type == 2) {
						// 唯一推荐门店
						track.setCol_position("2");
						TrackHelper.recordTrack(track);
						// The single store is only shown when none is displayed yet, so a repeated
						// type-2 reply does not redraw the dialog.
						if (!storeListView.isStoreShown()) {
							storeListView.showStoreInfo(cardInfo.storeCode, cardInfo.storeName, cardInfo.distance);
						}
					} else if (cardInfo.type == 3) {
						// 多个推荐门店
						storeListView.reset();
						cardInfo = (BindVipCardInfo) result;
						if (!ObjectUtils.isEmpty(cardInfo.storeList)) {
							storeListView.showStoreList(cardInfo.storeList);
						}
					} else if (cardInfo.type == 4) {
						// 以type 4重新提交绑卡
						storeListView.reset();
						// Type 4 is answered by resubmitting the same parameters with type 4 while
						// the binding hint stays visible; that reply comes back into this same
						// switch.
						bindParam.type = 4;
						bindToast.setVisibility(View.VISIBLE);
						submitBind();
					} else {
						if (!ObjectUtils.isEmpty(cardInfo.msg)) {
							ToastUtils.showAlert(cardInfo.msg);
						}
					}
					break;
				}
				case REQUEST_SMS_CODE: {
					startSmsCountdown();
					break;
				}
			}
		}

		@Override
		public void onFailed(int taskId, int errorType, String errorMessage, Object result) {
			super.onFailed(taskId, errorType, errorMessage, result);
			// On any failure the server message is shown and the binding hint is hidden; a failed
			// SMS request also resets the button so the user can ask for a code again.
			ToastUtils.showToast(errorMessage);
			if (taskId == REQUEST_SMS_CODE) {
				resetSmsButton();
			}
			bindToast.setVisibility(View.GONE);
		}

		@Override
		public void onResponseFinish(int taskId) {
			super.onResponseFinish(taskId);
			if (taskId == REQUEST_BIND_VIP) {
				LoadingManager.getInstance().setVisible(FreeBindVipCardActivity.this, false);
			}
		}
	};
	private VipCardPresenter presenter;

	private AMapLocationClient locationClient;
	/**
	 * Dialog that offers the recommended store or store list; its picks come back through
	 * onBindStore, openStoreList and onStoreSelected.
	 */
	private FreeBindDialog storeListView;        // 绑会员卡时选择门店的弹出列表
	private AddressDialog addressDialog;         // 绑会员卡时选择地址的弹出框

	private TaskScheduler countDownManager;
	private TimedTask countDown;

	private ClearEditText nameEdit;
	private ClearEditText phoneEdit;
	private ClearEditText smsCodeEdit;
	private ClearEditText detailAddrEdit;

	private LinearLayout nameLayout;
	private LinearLayout phoneLayout;
	private LinearLayout smsCodeLayout;
	private LinearLayout failedSmsLayout;
	private TextView getSmsCodeButton;
	private TextView addressView;
	private TextView submitButton;
	private TextView expandSmsButton;
	private TextView failedSmsText;
	private TextView bindToast;          // 绑卡时的toast
	private ImageView scanCodeButton;
	private View phoneLine;
	private FrameLayout poiContainer;

	private PoiSearchView poiView;
	private int screenHeight;    // 当前屏幕高度
	private int keyboardHeight;  // 键盘高度
	/**
	 * Measured once after the first layout and used by resizePoiContainer as the top edge of the
	 * POI list.
	 */
	private int phoneLineY;      // 手机号输入框下横线的y坐标

	private AddressItem provinceItem;
	private AddressItem cityItem;
	private AddressItem districtItem;

	// 输入框变量
	private String userName;
	private String cellPhone;
	private String captcha;
	private String detailAddr;
	private String addressText;

	private BindVipCardInfo cardInfo;   // 绑卡时返回的结果
	private BindVipParam bindParam;     // 绑卡提交的参数
	private boolean smsSent = false;    // 是否已经发送短信验证码
	private boolean poiSelected;        // 是否已经选择poi地址

	private String whereFrom = "";      // 从哪个页面跳进来

	/**
	 * Launches this screen, recording the caller's page name under EXTRA_WHERE_FROM.
	 */
	public static void start(Context context, String fromPage) {
		Intent intent = new Intent(context, FreeBindVipCardActivity.class);
		intent.putExtra(EXTRA_WHERE_FROM, fromPage);
		context.startActivity(intent);
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent intent) {
		super.parseIntent(savedInstanceState, intent);
		if (!ObjectUtils.isEmpty(intent)) {
			whereFrom = intent.getStringExtra(EXTRA_WHERE_FROM);
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_free_bind_card;
	}

	@Override
	protected void initViews() {
		super.initViews();

		storeListView = new FreeBindDialog(this, this);

		// bindParam is created before any watcher is attached, because each watcher writes its
		// field into it on the first text change.
		bindParam = new BindVipParam();
		presenter = new VipCardPresenter(this);
		presenter.setCallback(this);

		nameLayout = (LinearLayout) findViewById(R.id.ll_name);
		nameEdit = (ClearEditText) findViewById(R.id.edt_name);
		nameEdit.setOnTextWatcher(new NameWatcher());

		phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
		phoneLine = findViewById(R.id.line_phone);
		phoneEdit = (ClearEditText) findViewById(R.id.edt_input_phone);
		phoneEdit.setOnTextWatcher(new PhoneWatcher());
		getSmsCodeButton = (TextView) findViewById(R.id.tv_get_sscode);
		getSmsCodeButton.setOnClickListener(this);
		// Screen coordinates exist only after layout, so the phone underline is measured in the
		// first global-layout pass and the listener then removes itself to measure only once.
		phoneLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				phoneLine.getLocationOnScreen(location);
				phoneLineY = location[1];
				phoneLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		smsCodeLayout = (LinearLayout) findViewById(R.id.ll_sscode);
		smsCodeEdit = (ClearEditText) findViewById(R.id.edt_sscode);
		smsCodeEdit.setOnTextWatcher(new CaptchaWatcher());

		addressView = (TextView) findViewById(R.id.tv_new_addr);
		addressView.setOnClickListener(this);
		detailAddrEdit = (ClearEditText) findViewById(R.id.edt_detail_addr);
		detailAddrEdit.setFilters(new InputFilter[]{new LengthFilter(50, getString(R.string.memvip_addr_too_long))});  // 限制50个字以内
		detailAddrEdit.setOnTextWatcher(new DetailAddrWatcher());
		screenHeight = (int) ScreenUtil.getInstance().getScreenHeight();
		// Pressing Done in the detailed-address field searches POIs at once, but only when both a
		// detailed address and a city are known; the listener returns true for every action.
		detailAddrEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE: {
						if (!ObjectUtils.isEmpty(detailAddr) && !ObjectUtils.isEmpty(cityItem)) {
							poiView.searchPoiNow(detailAddr, cityItem.name);
						}
						break;
					}
				}
				return true;
			}
		});

		submitButton = (TextView) findViewById(R.id.tv_submit);
		submitButton.setOnClickListener(this);

		failedSmsLayout = (LinearLayout) findViewById(R.id.ll_failed_sscode);
		expandSmsButton = (TextView) findViewById(R.id.tv_expand_sscode);
		expandSmsButton.setOnClickListener(this);
		failedSmsText = (TextView) findViewById(R.id.tv_failed_sscode);

		scanCodeButton = (ImageView) findViewById(R.id.iv_scan_code);
		scanCodeButton.setOnClickListener(this);

		bindToast = (TextView) findViewById(R.id.tv_vip_binding_toast);
		bindToast.setVisibility(View.GONE);

		poiContainer = (FrameLayout) findViewById(R.id.fl_poi_addr);
		poiView = new PoiSearchView(this, poiContainer, this);


		// 已有绑定手机号时直接使用, 无需验证码
		if (!ObjectUtils.isEmpty(AppConfig.getInstance().getBoundPhone())) {
			// With a bound phone the number is pre-filled, the field is locked and the SMS
			// controls are hidden; refreshSubmitState then stops requiring a captcha.
			phoneEdit.setText(AppConfig.getInstance().getBoundPhone());
			cellPhone = AppConfig.getInstance().getBoundPhone();
			phoneEdit.setEnabled(false);
			getSmsCodeButton.setVisibility(View.GONE);
			smsCodeLayout.setVisibility(View.GONE);
			failedSmsLayout.setVisibility(View.GONE);
		} else {
			getSmsCodeButton.setVisibility(View.VISIBLE);
			smsCodeLayout.setVisibility(View.VISIBLE);
			failedSmsLayout.setVisibility(View.VISIBLE);
		}

		// 开启获取定位的功能
		countDownManager = TaskScheduler.getInstance();
		// Starts a single high-accuracy location request; the result arrives in onLocationChanged
		// and pre-fills the region and current coordinates.
		locationClient = new AMapLocationClient(AppUtil.getContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		locationClient.setLocationListener(this);  //设置定位请求监听
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocation(true);
		locationClient.setLocationOption(option);
		locationClient.startLocation();

		Track track = new Track();
		track.setTrack_type("1").setPage_id("84").setPage_col("114012");
		TrackHelper.recordTrack(track);
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		titleBar.setTitle(getString(R.string.memvip_free_bind_title));
	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_expand_sscode:
				if (failedSmsText.getVisibility() == View.VISIBLE) {
					failedSmsText.setVisibility(View.GONE);
				} else {
					failedSmsText.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_get_sscode:
				requestSmsCode(cellPhone);
				break;
			case R.id.tv_new_addr:
				// The address dialog is created on first use and reused afterwards, with the
				// previous province, city and district selection restored after it is shown.
				if (addressDialog != null) {
					addressDialog.show();
					addressDialog.setSelected(provinceItem, cityItem, districtItem);
				} else {
					addressDialog = new AddressDialog(this);
					addressDialog.setListener(new AddressPickListener() {
						@Override
						public void onAddressPicked(AddressItem p, AddressItem c, AddressItem d) {
							onAddressChosen(p, c, d);
						}

						@Override
						public void onCancel() {
							addressDialog.dismiss();
						}
					});
					addressDialog.show();
				}
				break;
			case R.id.tv_submit: {
				Track track = new Track();
				track.setTrack_type("2").setPage_id("84").setPage_col("114020");
				TrackHelper.recordTrack(track);

				// Whitespace and backslashes are stripped from the detailed address just before
				// submitting; the text field itself keeps what was typed.
				bindParam.addr = stripWhitespace(bindParam.addr);
				submitBind();
				break;
			}
			case R.id.iv_scan_code: {
				Track track = new Track();
				track.setTrack_type("2").setPage_id("84").setPage_col("114015");
				TrackHelper.recordTrack(track);
				requestCameraPermission();
				break;
			}
		}
	}

	/**
	 * 验证码发送成功后开始倒计时
	 */
	private void startSmsCountdown() {
		// 60s倒计时
		countDown = countDownManager.addTask(TAG + "time", 60 * 1000);
		// The countdown runs 60 seconds; each tick shows the whole seconds left, and smsSent stays
		// true so requestSmsCode refuses another request until the count reaches zero.
		countDown.setListener(new TimedTask.TickListener() {

			@Override
			public void onTick(long currentTime) {
				// Integer division drops the fraction, so 59500 ms shows 59 and any value below
				// 1000 ms counts as zero and restores the button.
				if ((currentTime / 1000) == 0) {
					resetSmsButton();
				} else {
					smsSent = true;
					String timeStr = String.format("%d%s", (currentTime / 1000), getResources().getString(R.string.login_refresh_auth_sscode));
					getSmsCodeButton.setText(timeStr);
					getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
				}
			}
		});
		countDown.start();
	}

	/**
	 * 将发送验证码按钮复原
	 */
	private void resetSmsButton() {
		smsSent = false;
		getSmsCodeButton.setText(R.string.login_btn_get_captcha);
		getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
	}

	/**
	 * 获取验证码
	 */
	private void requestSmsCode(String phone) {
		// A repeated tap during the countdown only shows a toast; otherwise the phone must be
		// non-empty and exactly 11 characters before a captcha request is sent.
		if (smsSent) {
			ToastUtils.showToast(getResources().getString(R.string.sms_code_ver_toast));
		} else {
			if (!ObjectUtils.isEmpty(phone) && phone.length() == 11) {
				AccountRequest.getInstance().sendCaptcha(phone, REQUEST_SMS_CODE, requestListener);
			} else {
				ToastUtils.showToast(getString(R.string.please_input_11_phone));
			}

		}
	}

	/**
	 * 绑卡
	 */
	private void submitBind() {
		// Every submission sends the current bindParam; the reply is handled in
		// requestListener.onSucceed under REQUEST_BIND_VIP.
		VipCardRequest.getInstance().bindVipCard(REQUEST_BIND_VIP, bindParam, requestListener);
	}

	/**
	 * 当地址选择窗口中的地址发生改变
	 */
	private void onAddressChosen(AddressItem province, AddressItem city, AddressItem district) {
		// Stores the picked region and joins the names with spaces, so null parts leave empty
		// gaps; for example province A, city B and a null district give "A B ".
		this.provinceItem = province;
		this.cityItem = city;
		this.districtItem = district;

		// 拼接地址
		addressText = (province == null ? "" : province.name) + ' ' +
				(city == null ? "" : city.name) + ' ' +
				(district == null ? "" : district.name);
		addressView.setText(addressText);
		if (addressDialog != null) {
			addressDialog.dismiss();
		}
		// addrMap holds the region text; the detailed street address goes separately into
		// bindParam.addr.
		bindParam.addrMap = addressText;    // 标签
		// 查询周边
		if (!ObjectUtils.isEmpty(detailAddr) && !ObjectUtils.isEmpty(city)) {
			// Changing the region re-runs the POI search for an already typed detailed address in
			// the new city.
			poiView.searchPoiNow(detailAddr, city.name);
		}
		refreshSubmitState();
	}

	@Override
	public void onBindStore(String storeCode) {
		Track track = new Track();
		track.setTrack_type("2").setPage_id("84").setPage_col("114021");
		TrackHelper.recordTrack(track);

		// Binding to the store offered by the dialog resubmits as type 2 with that store code.
		bindParam.storeCode = storeCode;
		bindParam.type = 2;
		submitBind();
	}

	@Override
	public void openStoreList(String address) {
		Track track = new Track();
		track.setTrack_type("2").setPage_id("84").setPage_col("114014");
		TrackHelper.recordTrack(track);
		// Opens the full store page; a store picked there is expected back in onActivityResult
		// under REQUEST_STORE.
		StoreActivity.start(this);
	}

	public static final int REQUEST_STORE = 101;
	@Override
	public void onStoreSelected(StoreItem store) {
		// A store picked from the multi-store list resubmits as type 3 after closing the dialog.
		bindParam.type = 3;
		storeListView.dismiss();
		bindParam.storeCode = store.storeCode;
		submitBind();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a store returned under REQUEST_STORE is submitted as type 2,
		// and nothing is sent if the intent or its store extra is missing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_STORE) {
				bindParam.type = 2;
				if (!ObjectUtils.isEmpty(data)) {
					Store store = (Store) data.getSerializableExtra("store");
					if (!ObjectUtils.isEmpty(store)) {
						bindParam.storeCode = store.storeCode;
						submitBind();
					}

				}
			} else if (requestCode == 1) {
				// Request code 1 matches the scan page opened in openScanCode, whose OK result is
				// treated as a finished binding.
				ToastUtils.showToast(getString(R.string.memvip_free_bind_success));
				openMemberCard();
			}
		}
	}


	/**
	 * 当必填字段发生变化时更新提交按钮状态
	 */
	private void refreshSubmitState() {
		// Without a bound phone, name, phone, captcha, region and detailed address are all
		// required; with one, only name, region and detailed address are.
		if (ObjectUtils.isEmpty(AppConfig.getInstance().getBoundPhone())) {
			if (!ObjectUtils.isEmpty(userName) && !ObjectUtils.isEmpty(cellPhone) && !ObjectUtils.isEmpty(captcha)
					&& !ObjectUtils.isEmpty(addressText) && !ObjectUtils.isEmpty(detailAddr)) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		} else {
			if (!ObjectUtils.isEmpty(userName) && !ObjectUtils.isEmpty(addressText) && !ObjectUtils.isEmpty(detailAddr)) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onPoiSelected(PoiItem poiItem) {
		poiSelected = true;
		// poiSelected is set before setText, so the text change this causes skips a new POI search
		// in DetailAddrWatcher and just clears the flag.
		detailAddrEdit.setText(poiItem.getSnippet() + poiItem.getTitle());
		detailAddrEdit.setSelection(detailAddrEdit.getText().length());     // 把光标移到末尾
		// 保存poi的信息
		try {
			// Coordinates are taken from the chosen POI; if reading them throws, the previous
			// latitude and longitude in bindParam are kept.
			bindParam.latitude = String.valueOf(poiItem.getLatLonPoint().getLatitude());
			bindParam.longitude = String.valueOf(poiItem.getLatLonPoint().getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
		showInputMode(true);
	}

	@Override
	public void onPoiSearched(ArrayList<PoiItem> result) {
		// Results only switch to the list layout while the detailed address is still non-empty, so
		// a late reply after clearing the field does not hide the form.
		if (!ObjectUtils.isEmpty(detailAddr)) {
			showPoiMode();
		}
	}

	@Override
	public void onPoiSearchEmpty() {
	}

	@Override
	public void onGeocodeResult(GeocodeAddress result) {
		// Geocoded coordinates replace bindParam's, falling back to "0","0" when the result is
		// empty or reading it throws.
		if (!ObjectUtils.isEmpty(result)) {
			try {
				bindParam.latitude = String.valueOf(result.getLatLonPoint().getLatitude());
				bindParam.longitude = String.valueOf(result.getLatLonPoint().getLongitude());
			} catch (Exception e) {
				bindParam.latitude = "0";
				bindParam.longitude = "0";
				e.printStackTrace();
			}
		} else {
			bindParam.latitude = "0";
			bindParam.longitude = "0";
		}
		showInputMode(true);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only a successful fix (error code 0) is used. Missing address items are created and then
		// overwritten, so a location arriving after a manual pick replaces that region.
		if (!ObjectUtils.isEmpty(location) && location.getErrorCode() == 0) {
			if (provinceItem == null) {
				provinceItem = new AddressItem();
			}
			if (cityItem == null) {
				cityItem = new AddressItem();
			}
			if (districtItem == null) {
				districtItem = new AddressItem();
			}
			provinceItem.name = location.getProvince();
			cityItem.name = location.getCity();
			cityItem.code = location.getCityCode();
			districtItem.name = location.getDistrict();
			addressText = provinceItem.name + ' ' + cityItem.name + ' ' + districtItem.name;
			addressView.setText(addressText);
			bindParam.addrMap = addressText;
			// currLatitude/currLongitude hold the device position, separate from the
			// latitude/longitude of the chosen address.
			bindParam.currLatitude = String.valueOf(location.getLatitude());
			bindParam.currLongitude = String.valueOf(location.getLongitude());
			refreshSubmitState();
		}
	}

	@Override
	public void onKeyboardChanged(boolean isVisible, int keyboardHeight) {
		// The keyboard height is remembered for resizePoiContainer. When the keyboard closes while
		// the detailed-address field has focus, the form is restored and POIs are searched once
		// more.
		if (isVisible) {
			this.keyboardHeight = keyboardHeight;
		} else {
			if (detailAddrEdit.hasFocus()) {
				// 键盘收起后显示普通模式
				showInputMode(false);
				if (!ObjectUtils.isEmpty(cityItem) && !ObjectUtils.isEmpty(detailAddr)) {
					poiView.searchPoiNow(detailAddr, cityItem.name);
				}
			}
		}
	}

	@Override
	public void openScanCode(int request) {
		// The request argument is not used; the scan page always opens with code 1, which
		// onActivityResult treats as a finished binding.
		ZBarScanVipCodeActivity.start(this, 1);
	}

	private void openMemberCard() {
		Intent intent = new Intent(this, MemberCardActivity.class);
		// NEW_TASK is set, and finish removes this screen so going back from the member card does
		// not return to the form.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示解析地址时的页面
	 */
	private void showPoiMode() {
		// 隐藏无关控件，准备显示poi列表
		nameLayout.setVisibility(View.GONE);
		// POI mode hides name, phone, SMS and the phone underline so the list can fill the space
		// below the address field; showInputMode reverses this.
		phoneLayout.setVisibility(View.GONE);
		smsCodeLayout.setVisibility(View.GONE);
		phoneLine.setVisibility(View.GONE);
		poiContainer.setVisibility(View.VISIBLE);

		// 调整地址输入框上下间距
		detailAddrEdit.setPadding(
				DensityUtil.getInstance().dp2px(this, 12), DensityUtil.getInstance().dp2px(this, 17),
				DensityUtil.getInstance().dp2px(this, 12), DensityUtil.getInstance().dp2px(this, 17));
		// 调整poi列表的高度
		resizePoiContainer();
	}

	/**
	 * 显示输入框模式, 默认页面为此模式
	 *
	 */
	private void showInputMode(boolean refreshView) {
		// 调整地址输入框上下间距
		detailAddrEdit.setPadding(
				DensityUtil.getInstance().dp2px(this, 12), DensityUtil.getInstance().dp2px(this, 24),
				DensityUtil.getInstance().dp2px(this, 12), DensityUtil.getInstance().dp2px(this, 10));
		// Restores the default form layout. The SMS row is shown again only when no bound phone
		// exists, matching the setup in initViews.
		poiContainer.setVisibility(View.GONE);
		nameLayout.setVisibility(View.VISIBLE);
		phoneLayout.setVisibility(View.VISIBLE);
		// 如果没有缓存手机号, 显示验证码界面, 否则不显示
		if (ObjectUtils.isEmpty(AppConfig.getInstance().getBoundPhone())) {
			smsCodeLayout.setVisibility(View.VISIBLE);
		}
		phoneLine.setVisibility(View.VISIBLE);
		// 收起键盘
		if (refreshView) {
			AppUtil.getInstance().hideKeyboard(this);
		}
	}

	/**
	 * 调整poi列表的高度
	 */
	private void resizePoiContainer() {
		// The list fills the space between the phone underline and the keyboard, for example 1920
		// - 800 - 600 - 0 = 520 px with no navigation bar.
		int containerHeight = screenHeight - keyboardHeight - phoneLineY - getNavBarHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) poiContainer.getLayoutParams();
		params.height = containerHeight;
		poiContainer.setLayoutParams(params);
	}

	/**
	 * 获取底部导航栏高度
	 */
	private int getNavBarHeight() {
		// Returns zero when the device has no navigation bar, so the height is not reduced twice.
		if (ScreenUtil.getInstance().hasNavBar(this)) {
			return ScreenUtil.getInstance().getNavBarHeight(this);
		}
		return 0;
	}

	/**
	 * 去掉字符串中的\t \r \n 及空格
	 * @param text 字符串
	 * @return 字符串
	 */
	private String stripWhitespace(String text) {
		if (!ObjectUtils.isEmpty(text)) {
			// Matches runs of whitespace, tab, CR, LF and a backslash; for example "a b\c" becomes
			// "abc", and empty or null input returns "".
			Pattern noSpacePattern = Pattern.compile("\\s*|\t|\r|\n|\\\\");
			Matcher matcher = noSpacePattern.matcher(text);
			return matcher.replaceAll("");
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener field is cleared, the store dialog and location client are released, and
		// the presenter is released last.
		requestListener = null;
		if (!ObjectUtils.isEmpty(storeListView)) {
			storeListView.release();
		}
		if (locationClient != null) {
			locationClient.onDestroy();
		}

		presenter.release();
	}

	private class NameWatcher implements ClearEditText.TextChangeListener {
		@Override
		public void beforeChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterChanged(Editable s) {
			// Each watcher copies its text into both the local field and bindParam, then
			// re-evaluates the submit button.
			userName = s.toString();
			bindParam.name = userName;
			refreshSubmitState();
		}
	}

	private class PhoneWatcher implements ClearEditText.TextChangeListener {

		@Override
		public void beforeChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterChanged(Editable s) {
			cellPhone = s.toString();
			bindParam.cellPhone = cellPhone;
			// The SMS button only changes colour at exactly 11 characters; requestSmsCode applies
			// the same length rule when tapped.
			if (cellPhone.length() == 11) {
				getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
			} else {
				getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
			}
			refreshSubmitState();
		}
	}

	private class CaptchaWatcher implements ClearEditText.TextChangeListener {
		@Override
		public void beforeChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterChanged(Editable s) {
			captcha = s.toString();
			bindParam.captcha = captcha;
			refreshSubmitState();
		}
	}

	private class DetailAddrWatcher implements ClearEditText.TextChangeListener {
		@Override
		public void beforeChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterChanged(Editable s) {
			detailAddr = s.toString();
			// A typed address with a known city starts an incremental POI search; clearing it
			// returns to the form; a change right after a POI pick only clears poiSelected, so the
			// next keystroke searches again.
			if (!poiSelected && !ObjectUtils.isEmpty(cityItem)) {
				if (!ObjectUtils.isEmpty(detailAddr)) {
					// 按输入内容搜索周边poi
					poiView.searchPoi(detailAddr, cityItem.name);
				} else {
					poiSelected = false;
					showInputMode(true);
				}
			} else {
				poiSelected = false;
			}
			bindParam.addr = detailAddr;
			refreshSubmitState();
		}
	}
}
