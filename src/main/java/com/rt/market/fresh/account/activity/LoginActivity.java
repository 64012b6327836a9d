/*
 * Shows the sign-in screen and carries a login from entered credentials to a stored session. When
 * AppConfig reports fresh-login mode it puts a single LoginFragment2 into a container; otherwise
 * it builds a two-page ViewPager with tab headers and QQ, WeiXin and market-app shortcut icons.
 * Fragments call back through onResult or loginWithPassword, both of which go through
 * requestLogin. Its response either sends an account without a phone to BindPhoneActivity, which
 * resumes in onActivityResult, or calls onLoginSuccess; third-party results arrive through the
 * subscribed event bean. onLoginSuccess writes the token, guid and phone into UserSession,
 * refreshes the cache and cart, routes by fromWhere and finishes.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.json.parser.ResponseParser;
import com.rt.market.fresh.account.AccountCallback;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.account.fragment.LoginFragment;
import com.rt.market.fresh.account.fragment.LoginFragment2;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthTencent;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthWeiXin;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.wxapi.QQEntryActivity;
import com.rt.market.fresh.wxapi.WXEntryActivity;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.DeviceUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * <p>登录界面</p>
 */
@Instrumented
public class LoginActivity extends BaseSearchActivity implements View.OnClickListener, AccountCallback {
    /**
     * Tag given to the login ApiRequest so its callbacks can identify it; it is separate from the
     * activity request codes 1 (bind phone) and 2 (market app) used with startActivityForResult.
     */
    private final static int REQUEST_CODE_LOGIN = 102;
    private final static String TAG = LoginActivity.class.getName();
    /**
     * The FROM_* values are prefixed with TAG, the class name, so they cannot match short plain
     * markers such as "mycoupon"; FROM_REGIST is compared against fromWhere in loadData.
     */
    public final static String FROM_REGIST = TAG + "from_regist";
    public final static String FROM_PWD_SET = TAG + "from_pwd_set";
    public final static String FROM_BIND_PHONE = TAG + "from_bind_phone";
    public final static String FROM_SHOP_CART = TAG + "from_shop_cart";
    /**
     * Tab indices are also the ViewPager page positions and the index into LoginPagerAdapter's
     * fragment array, so they must stay 0 and 1 to fit the count of 2.
     */
    public final static int TAB_PHONE_LOGIN = 0;
    public final static int TAB_PWD_LOGIN = 1;
    public FrameLayout pwdTabLayout;
    public TextView pwdTabText;
    public View pwdTabLine;
    public FrameLayout phoneTabLayout;
    public TextView phoneTabText;
    public View phoneTabLine;
    public ImageView marketLoginIcon, qqLoginIcon, weixinLoginIcon;
    public LinearLayout fastLoginTitleLayout;
    public FrameLayout fragmentContainer;
    public ViewPager viewPager;
    private LoginPagerAdapter pagerAdapter;
    /** 登录方式 */
    public static final int TYPE_PHONE = 0;//手机号登录
    /**
     * These types are stored through setLastLoginMode; loadData treats any nonzero stored mode,
     * password or third party, as a reason to open page 1.
     */
    public static final int TYPE_PWD = 1;//密码登录
    public static final int TYPE_THIRD = 2;//第三方登录
    public static final int TYPE_REGISTER = 3;//注册用户

    public static final int TYPE_BIND = 1;//绑定帐号
    /**
     * Default only; loadData overwrites it and onPageSelected keeps it in step with swipes.
     */
    private int currentTab = TAB_PHONE_LOGIN;
    /**
     * loginFragment holds the LoginFragment2 built for page 0 and phoneLoginFragment the
     * LoginFragment built for page 1; each stays null until the adapter first creates that page,
     * and in fresh-login mode neither is set.
     */
    private LoginFragment2 loginFragment;
    private LoginFragment phoneLoginFragment;

    public static final String REFRESH_URL_KEY = "REFRESHURL";
    public static final String FROM_WHERE_KEY = "fromWhere";
    public static final String REG_PHONE_KEY = "regPhone";
    public static final String IS_FROM_FRESH_LOGIN = "is_from_fresh_login";
    public static final String LOGIN_ACTION = "com.calmebex.market.ACTION_LOGIN";
    public static final long DELAY_MILLIS = 60 * 1000l;
    /**
     * refreshUrl and fromWhere come from parseIntent; an absent extra leaves them null, which is
     * why fromWhere is always compared with the constant first.
     */
    private String refreshUrl;
    private String fromWhere = "";
    /**
     * Username of the last successful request in this activity; it pre-fills page 0 and is reused
     * when BindPhoneActivity returns.
     */
    private String loginUsername = "";
    public String regPhone = "";
    /**
     * Last parsed login body, kept so onActivityResult can finish the login after the
     * phone-binding screen returns.
     */
    private UserInfoBean userInfo;

    protected CommonCallbackBase getTask() {
        return createTask();
    }

    /**
     * The launch helpers do not start this activity themselves; each hands its context, bundle,
     * request code or fromWhere to the matching UserSession checkLogin method.
     */
    public static void launch(Context context) {
        UserSession.getInstance().checkLogin(context);
    }

    public static void launchWithBundle(Activity aty, Bundle bundle) {
        UserSession.getInstance().checkLogin(aty, bundle);
    }

    public static void launchForResult(Activity aty, int requestCode) {
        UserSession.getInstance().checkLoginForResult(aty, requestCode);
    }

    public static void launchFromFragment(Fragment fragment, int requestCode, String fromWhere) {
        UserSession.getInstance().checkLoginForResult(fragment, requestCode, fromWhere, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected CommonCallbackBase createTask() {
        return super.createTask();
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        // Runs before the views are built, so fromWhere, refreshUrl and regPhone are in place for
        // setupTitleBar and loadData.
        super.parseIntent(savedInstanceState, intent);
        if (!EmptyUtils.isEmpty(intent)) {
            fromWhere = intent.getStringExtra(FROM_WHERE_KEY);
            refreshUrl = intent.getStringExtra(REFRESH_URL_KEY);
            regPhone = intent.getStringExtra(REG_PHONE_KEY);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle("登录");
        // The register menu exists only outside fresh-login mode; the click forwards refreshUrl
        // and fromWhere to RegisterActivity, and returning false leaves the click unconsumed.
        if (!AppConfig.getInstance().isFreshLogin()) {
            titleBar.addMenu(R.menu.menu_more);
            MenuItem item = titleBar.getMenu().findItem(R.id.moreBtn);
            item.setTitle("注册");
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    CrashTrail.getInstance().onMenuItemClickEnter(item, LoginActivity.class);
                    Bundle options = new Bundle();
                    options.putString(REFRESH_URL_KEY, refreshUrl);
                    options.putString(FROM_WHERE_KEY, fromWhere);
                    RegisterActivity.start(LoginActivity.this, options);
                    return false;
                }
            });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_content);
        // In fresh-login mode only the container is used and the tab, icon and pager fields stay
        // null; loadData checks the same flag before touching them.
        if (AppConfig.getInstance().isFreshLogin()) {
            fragmentContainer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_content, LoginFragment2.newInstance());
            transaction.commit();
        } else {
            viewPager = (ViewPager) findViewById(R.id.login_view_pager);
            pwdTabLayout = (FrameLayout) findViewById(R.id.tab_pwd_login);
            pwdTabText = (TextView) findViewById(R.id.tv_pwd_login);
            pwdTabLine = findViewById(R.id.v_line_pwd_login);

            phoneTabLayout = (FrameLayout) findViewById(R.id.tab_phone_login);
            phoneTabText = (TextView) findViewById(R.id.tv_phone_login);
            phoneTabLine = findViewById(R.id.v_line_phone_login);

            marketLoginIcon = (ImageView) findViewById(R.id.iv_login_calmebex);
            // The market icon appears only when isMarketAppInstalled finds the package.
            marketLoginIcon.setVisibility(isMarketAppInstalled() ? View.VISIBLE : View.GONE);
            qqLoginIcon = (ImageView) findViewById(R.id.iv_login_qq);
            weixinLoginIcon = (ImageView) findViewById(R.id.iv_login_weixin);

            fastLoginTitleLayout = (LinearLayout) findViewById(R.id.ll_fast_login_title);
            bindClickListeners();
            setupViewPager();

            // 微信登录显示
            LibMgrOfAuthWeiXin.getInstance().init();
            // Both auth managers are initialised before exists() is asked whether WeiXin login is
            // available.
            LibMgrOfAuthTencent.getInstance().init();
            if (!LibMgrOfAuthWeiXin.getInstance().exists()) {
                weixinLoginIcon.setVisibility(View.GONE);
            } else {
                weixinLoginIcon.setVisibility(View.VISIBLE);
            }
            // The quick-login title follows the WeiXin icon alone: when that icon is gone the
            // title becomes INVISIBLE, keeping its space, whatever the QQ and market icons show.
            if (weixinLoginIcon.getVisibility() == View.GONE) {
                fastLoginTitleLayout.setVisibility(View.INVISIBLE);
            } else {
                fastLoginTitleLayout.setVisibility(View.VISIBLE);
            }

            // Third-party results come back as events: type 0 completes the login as TYPE_THIRD
            // with an empty username, 1 and 2 only show a toast, and refresh returns RESULT_OK and
            // closes the screen.
            subscribeEvent(new CommonBean("THIRD_LOGIN_RESULT_TAG") {
                @Override
                public void updateUser(int type, UserInfoBean userBean) {
                    super.updateUser(type, userBean);
                    switch (type) {
                        case 0:
                            onLoginSuccess(userBean, "", true, TYPE_THIRD);
                            break;
                        case 1:
                            ToastUtil.showShort("失败");
                            break;
                        case 2:
                            ToastUtil.showShort("取消");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void refresh() {
                    super.refresh();
                    LoginActivity.this.setResult(Activity.RESULT_OK);
                    LoginActivity.this.finish();
                }

                @Override
                public void onError() {
                    super.onError();
                }
            });
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    private void bindClickListeners() {
        marketLoginIcon.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        weixinLoginIcon.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Example: stored mode 1 and fromWhere null give the password page; arriving from
        // registration or from the balance screen forces page 0 even when a nonzero mode is
        // stored.
        if (UserSession.getInstance().getLastLoginMode() != 0 && !FROM_REGIST.equals(fromWhere) && !BindPhoneActivity.FROM_BALANCE.equals(fromWhere)) {
            currentTab = TAB_PWD_LOGIN;
        } else {
            currentTab = TAB_PHONE_LOGIN;
        }
        // The pager and tab views exist only outside fresh-login mode.
        if (!AppConfig.getInstance().isFreshLogin()) {
            updateTabState(currentTab);
            viewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps update the header and scroll the pager; the WeiXin icon cancels any pending
        // WeiXin login before starting a new one, and both social icons record a click whose last
        // argument is 2 for QQ and 1 for WeiXin.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tab_pwd_login:
                updateTabState(TAB_PWD_LOGIN);
                viewPager.setCurrentItem(TAB_PWD_LOGIN, true);
                break;
            case R.id.tab_phone_login:
                updateTabState(TAB_PHONE_LOGIN);
                viewPager.setCurrentItem(TAB_PHONE_LOGIN, true);
                break;
            case R.id.iv_login_calmebex:
                openMarketLogin();
                break;
            case R.id.iv_login_qq:
                QQEntryActivity.startLogin(this);
                trackClick("2", "100138", "2");
                break;
            case R.id.iv_login_weixin:
                LibMgrOfAuthWeiXin.getInstance().cancelLogin();
                WXEntryActivity.startLogin(this);
                trackClick("2", "100138", "1");
                break;
        }
    }

    private void setupViewPager() {
        // With two pages this keeps both fragments attached, so input on one page survives
        // switching to the other.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        pwdTabLayout.setOnClickListener(this);
        phoneTabLayout.setOnClickListener(this);
        // onPageSelected repeats the header update, so the tabs follow swipes as well as taps.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (arg0 == 1) {
                    switch (currentTab) {
                        case TAB_PHONE_LOGIN:
                            break;
                        case TAB_PWD_LOGIN:
                            break;
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                CrashTrail.getInstance().onPageSelectedEnter(arg0, LoginActivity.class);
                updateTabState(arg0);
                currentTab = arg0;
                switch (arg0) {
                    case TAB_PHONE_LOGIN:
                        break;
                    case TAB_PWD_LOGIN:
                        break;
                }
            }
        });
    }

    /**
     * Creates each page's fragment lazily and caches it in the array; FragmentPagerAdapter asks
     * getItem only for positions its fragment manager does not already hold.
     */
    private class LoginPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;

        public LoginPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            fragments = new Fragment[count];
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_PHONE_LOGIN:
                        loginFragment = LoginFragment2.newInstance();
                        // Pre-fills page 0 with the username of an earlier successful request in
                        // this activity.
                        if (!EmptyUtils.isEmpty(loginUsername)) {
                            loginFragment.setPhone(loginUsername);
                        }
                        fragments[position] = loginFragment;
                        break;
                    case TAB_PWD_LOGIN:
                        phoneLoginFragment = LoginFragment.newInstance();
                        fragments[position] = phoneLoginFragment;
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed when the adapter is
            // notified.
            return POSITION_NONE;
        }
    }

    /**
     * Greys out both tabs first, then highlights the one for index; any index other than 0 or 1
     * leaves both grey.
     */
    private void updateTabState(int index) {
        phoneTabLine.setVisibility(View.INVISIBLE);
        pwdTabLine.setVisibility(View.INVISIBLE);
        pwdTabText.setTextColor(getResources().getColor(R.color.color_medium_grey));
        phoneTabText.setTextColor(getResources().getColor(R.color.color_medium_grey));
        switch (index) {
            case TAB_PHONE_LOGIN:
                phoneTabLine.setVisibility(View.VISIBLE);
                phoneTabText.setTextColor(getResources().getColor(R.color.color_black));
                break;
            case TAB_PWD_LOGIN:
                pwdTabLine.setVisibility(View.VISIBLE);
                pwdTabText.setTextColor(getResources().getColor(R.color.color_black));
                break;
        }
    }

    /**
     * 密码登录
     */
    @Override
    public void onResult(String username, String password, String loginCaptcha, String locationCaptcha) {
        // Password login: empty phone captcha, isFromReg 0, stored as TYPE_PWD.
        requestLogin(username, password, "", loginCaptcha, locationCaptcha, 0, TYPE_PWD, false);
    }

    /**
     * 手机验证码登录
     */
    public void loginWithPassword(String username, String captcha) {
        // Sends the captcha as phoneLoginCaptcha with an empty password, isFromReg 2, stored as
        // TYPE_PHONE.
        requestLogin(username, "", captcha, "", "", 2, TYPE_PHONE, false);
    }

    /**
     * 请求登录接口
     */
    private void requestLogin(final String username, String password, String captcha, String loginCaptcha, String locationCaptcha, int isFromReg, final int loginType, final boolean isThirdPart) {
        // Every key is always sent; fields a login type does not use are sent as empty strings.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params.put("phoneLoginCaptcha", captcha);
        params.put("passwordCaptcha", loginCaptcha);
        params.put("locationCaptcha", locationCaptcha);
        params.put("isFromReg", isFromReg);
        params.put("cid", UserSession.getInstance().getClientId());

        ApiRequest.Builder apiBuilder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.login);
        apiBuilder.setParams(params);
        apiBuilder.setRequestCode(REQUEST_CODE_LOGIN);
        // Raw response: the body is parsed here into UserInfoBean through ResponseParser.
        apiBuilder.setRawResponse(true);
        apiBuilder.setCallback(new ResponseCallback<Object>() {
            @Override
            public void onRequestStart(int request) {
                super.onRequestStart(request);
                // The loading indicator shown here is hidden in onResponseFinish.
                LoadingManager.getInstance().show(LoginActivity.this, 0);
            }

            @Override
            public void onSucceed(int request, Object data) {
                super.onSucceed(request, data);
                // Empty data is ignored without a message.
                if (!EmptyUtils.isEmpty(data)) {
                    FMResponse result = ResponseParser.parse(data.toString(), UserInfoBean.class);
                    userInfo = (UserInfoBean) result.body;
                    int errorcode = result.errorCode;
                    // Error code 0 is the only success path.
                    if (errorcode == 0) {
                        loginUsername = username;
                        //判断是否是第三方登录
                        if (!isThirdPart && EmptyUtils.isEmpty(userInfo.phone)) {
                            UserSession.getInstance().setToken(userInfo.token);
                            UserSession.getInstance().setBindPhone("");
                            Bundle options = new Bundle();
                            options.putInt("is_set_payword", userInfo.isSetPayPassword);
                            options.putString("from", BindPhoneActivity.FROM_LOGIN);
                            BindPhoneActivity.startForResult(LoginActivity.this, 1, options);
                        } else {
                            onLoginSuccess(userInfo, username, isThirdPart, loginType);
                        }
                    } else if (errorcode == 1000) {
                        ToastUtil.showLong(result.errorDesc);
                    } else if (errorcode == 9006) {
                        showErrorDialog(result.errorDesc);
                    } else if ((errorcode == 9003) || (errorcode == 9004)) {
                        if (phoneLoginFragment != null) {
                            phoneLoginFragment.onAccountChecked(request, errorcode, userInfo);
                        }
                    }
                }
            }

            @Override
            public void onResponseFinish(int request) {
                super.onResponseFinish(request);
                LoadingManager.getInstance().setVisible(LoginActivity.this, false);
            }
        });
        apiBuilder.build().execute();
    }

    private void onLoginSuccess(UserInfoBean userInfo, String username, boolean isThirdPart, int loginType) {
        // A null bean skips the session writes, but the cache, cart and routing below still run
        // and the screen still finishes.
        if (!EmptyUtils.isEmpty(userInfo)) {
            if (!isThirdPart) {
                // Third-party logins do not overwrite the stored last username.
                UserSession.getInstance().setLastLoginUsername(username);
            }
            UserSession.getInstance().setLastLoginMode(loginType);

            UserSession.getInstance().setToken(userInfo.token);
            UserSession.getInstance().setGuid(userInfo.memGuid);
            UserSession.getInstance().setBindPhone(userInfo.phone);
        }
        // Cache and cart are refreshed before routing so the next screen sees the logged-in state.
        AppCache.getInstance().onLoginSuccess(refreshUrl);
        CartQuantityManager.getInstance().refresh();
        // Routes by fromWhere: balance opens withdrawal, order submission opens the centre tab,
        // the two string markers open their lists, and any other value returns RESULT_OK to the
        // caller; finish runs in every case.
        if (BindPhoneActivity.FROM_BALANCE.equals(fromWhere)) {
            BalanceActivity.openWithdrawal(this);
        } else if (BindPhoneActivity.FROM_SUBMITORDER.equals(fromWhere)) {
            MainActivity.startCenterTab(this);
        } else if ("oftenbuylist".equals(fromWhere)) {
            FrequentBuyActivity.start(this, 0);
        } else if ("mycoupon".equals(fromWhere)) {
            CouponActivity.start(this);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /** 登录错误提示信息 */
    public void showErrorDialog(String desc) {
        // Positive button dials the customer-service number from resources; the negative button
        // only closes the dialog.
        new MaterialDialog.Builder(this)
                .title((CharSequence) getString(R.string.hint))
                .content(desc)
                .positiveText(getString(R.string.link_customer))
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        DeviceUtil.getInstance().callPhone(LoginActivity.this, getString(R.string.customer_telephone));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bind-phone request (code 1) with RESULT_OK is handled. Example: bind_phone "x"
        // and is_bind_phone_ok true set userInfo.phone to "x" and complete as TYPE_PWD; false
        // switches to page 0; no bind_phone extra completes with the stored userInfo.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.getStringExtra("bind_phone"))) {
                regPhone = data.getStringExtra("bind_phone");
                if (data.getBooleanExtra("is_bind_phone_ok", false)) {
                    userInfo.phone = regPhone;
                    onLoginSuccess(userInfo, loginUsername, false, TYPE_PWD);
                } else {
                    updateTabState(TAB_PHONE_LOGIN);
                    viewPager.setCurrentItem(TAB_PHONE_LOGIN);
                }
            } else {
                onLoginSuccess(userInfo, loginUsername, false, TYPE_PWD);
            }
        }
    }

    /**
     * Every click record uses page id "29"; codeId goes into page_col.
     */
    private void trackClick(String trackType, String codeId, String colPosition) {
        Track track = new Track();
        track.setTrack_type(trackType)
                .setPage_id("29")
                .setPage_col(codeId)
                .setCol_position(colPosition);

        TrackHelper.recordTrack(track);
    }

    /**
     * 判断是否安装了市场应用
     */
    private boolean isMarketAppInstalled() {
        // getApplicationInfo throws NameNotFoundException when the package is absent; the
        // exception is swallowed, so installed stays false.
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.calmebex.market", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return installed;
    }

    private void openMarketLogin() {
        // Explicit component in the market app's package, started with request code 2; the extras
        // carry a message and this process's pid.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.calmebex.market", "com.calmebex.market.account.auth.activity.LoginActivity");
        Bundle mBundle = new Bundle();
        mBundle.putString("msg", "this message is from Acme");
        intent.putExtras(mBundle);
        intent.putExtra("pid", android.os.Process.myPid());
        startActivityForResult(intent, 2);
    }

    /**
     * 点击EditText之外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so the touched view
        // still receives it after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况自行处理）
            View v = getCurrentFocus();

            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View v, MotionEvent ev) {
        // Compares the touch point with the focused EditText's rectangle in window coordinates,
        // edges counting as outside. Example: EditText at (40,200) sized 600x100; a touch at
        // (300,250) gives false, (300,350) gives true. Focus on any other view, or none, gives
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A null token skips the call; HIDE_NOT_ALWAYS does not close a keyboard the user opened
        // explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
