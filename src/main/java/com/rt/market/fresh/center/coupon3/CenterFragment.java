/*
 * Builds the account screen ("我的"). initView looks up the widgets, and setupViews wires clicks,
 * order badges and the order-preview carousel, then hides rows for embedded or restricted mode.
 * loadMemberInfo runs whenever the fragment resumes or is shown again: it requests member data for
 * the current shop, and its callback passes the result to bindAccount, which fills labels, badges
 * and the carousel and switches between logged-in and logged-out layouts. Clicks on gated rows go
 * through a login check keyed by per-view request codes, so onActivityResult can later replay the
 * same action through handleMenuAction. The account field keeps the last bound response for later
 * clicks to read.
 */
package com.rt.market.fresh.center.coupon3;

import android.support.v4.util.ArrayMap;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.FrequentBuyActivity;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.activity.SetLoginPwdActivity;
import com.rt.market.fresh.address.activity.AddressListActivity;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.center.activity.CardActivity;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.center.activity.FeedbackActivity;
import com.rt.market.fresh.center.activity.MemberCodeActivity;
import com.rt.market.fresh.center.activity.SettingActivity;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.center.orderpreview.OrderPreviewPagerAdapter;
import com.rt.market.fresh.center.bean.AccountBean;
import com.rt.market.fresh.center.bean.MyOrderBean;
import com.rt.market.fresh.center.bean.OrderInfoBean;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.activity.ChangeEnvironmentActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.BadgeView;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.order.activity.FNOrderListActivity;
import com.rt.market.fresh.order.activity.OrderDetailActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import coverflow.CoverFlow;
import coverflow.OnPageItemClickListener;
import coverflow.OnPageItemSelectedListener;
import coverflow.PagerContainer;

import java.util.ArrayList;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;
import lib.core.util.ToastUtil;

/**
 * 我的
 *
 */
@Instrumented
public class CenterFragment extends BaseSearchFragment implements View.OnClickListener {
    private static final String TAG = CenterFragment.class.getSimpleName();

    private View distributionRow;
    private View pwdTipLayout;
    private View tipDeleteView;
    private TextView pwdTipText;
    private View shareRow;
    private TextView shareTipText;
    private LinearLayout memberCodeLayout;

    private TextView couponText;
    private TextView shopcartText;
    private TextView balanceText;
    private TextView addressText;
    private TextView shareText;
    private TextView distributionText;
    private TextView helpText;
    private TextView feedbackText;

    private View couponDivider;
    private View shopcartDivider;
    private View balanceDivider;
    private View shareDivider;
    private View helpDivider;

    private BadgeView waitingPaymentBadge;
    private BadgeView waitingDistributionBadge;
    private BadgeView hasDistributionBadge;

    private RelativeLayout historyOrdersLayout;
    private TextView historyOrdersTitle;
    private TextView historyOrdersSubtitle;
    private View historyOrdersDivider;

    /**
     * Last response handed to bindAccount, or null before any is bound or when a null response was
     * bound. The help, share and member-code click paths read it, so they see whatever the most
     * recent load returned.
     */
    private AccountBean account;

    private ImageView settingIcon;
    private LinearLayout avatarLayout;
    private SimpleDraweeView userAvatar;
    private SimpleDraweeView logoutAvatar;
    private TextView loginText;
    private RelativeLayout myOrderLayout;
    private LinearLayout waitingPaymentLayout;
    private LinearLayout waitingDistributionLayout;
    private LinearLayout hasDistributionLayout;
    private LinearLayout refundLayout;
    private TextView hasDistributionText;
    private TextView waitingPaymentText;
    private TextView waitingDistributionText;
    private TextView refundText;
    private SimpleDraweeView waitingPaymentIcon;
    private SimpleDraweeView waitingDistributionIcon;
    private SimpleDraweeView hasDistributionIcon;
    private SimpleDraweeView refundIcon;
    private View oftenBuyRow;
    private View couponRow;
    private ImageView couponRedDot;
    private TextView couponNumberText;
    private View shopcartRow;
    private TextView shopcartStatusText;
    private View balanceRow;
    private TextView balanceStatusText;
    private View addressRow;
    private View helpRow;
    private View feedbackRow;

    // 记录点击requestcode和id的映射
    private SparseIntArray clickRequestCodes = new SparseIntArray();
    /**
     * Reverse of clickRequestCodes. onActivityResult uses it to turn a returned request code back
     * into the view id whose action should run.
     */
    private SparseIntArray requestCodeToViewId = new SparseIntArray();
    /**
     * Next request code to hand out. It starts at 0x1000 (4096) and grows by one for each newly
     * registered view, so every view keeps a distinct code.
     */
    private int nextRequestCode = 0x1000;

    private PagerContainer pagerContainer;
    private ViewPager orderPreviewPager;
    private OrderPreviewPagerAdapter orderPreviewAdapter;

    private BannerIndicatorView orderDotBox;
    private ArrayList<OrderInfoBean> orderInfos = new ArrayList<>();

    /**
     * Mirrors the last value passed to onHiddenChanged and starts as true. No other method shown
     * here reads it.
     */
    private boolean hidden = true;

    /**
     * URL that the help row opens. It is overwritten only when the account carries a
     * service-centre entry, so otherwise the previous value is reused.
     */
    private String serviceCentreUrl = "";

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment, whose view is then passed to initView.
        return R.layout.fragment_center;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        // In embedded mode no status-bar view is inserted. Otherwise the view goes into the
        // fragment view's grandparent, and the step is skipped when either parent is missing, for
        // example when the view is not yet attached.
        if (!AppConfig.getInstance().isEmbeddedMode()) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                ViewParent container = parent.getParent();
                if (container != null) {
                    StatusBarUtil.addStatusBarView(getActivity(), (ViewGroup) container);
                }
            }
        }

        settingIcon = (ImageView) v.findViewById(R.id.iv_center_setting);
        avatarLayout = (LinearLayout) v.findViewById(R.id.ll_user_avatar);
        userAvatar = (SimpleDraweeView) v.findViewById(R.id.img_center_user_img);
        logoutAvatar = (SimpleDraweeView) v.findViewById(R.id.img_center_user_img_logout);
        loginText = (TextView) v.findViewById(R.id.tv_center_login);
        myOrderLayout = (RelativeLayout) v.findViewById(R.id.rl_myorder);
        // 待支付
        waitingPaymentLayout = (LinearLayout) v.findViewById(R.id.order_waiting_payment_view);
        // 待配送
        waitingDistributionLayout = (LinearLayout) v.findViewById(R.id.order_waiting_distribution_view);
        // 配送中
        hasDistributionLayout = (LinearLayout) v.findViewById(R.id.order_has_distribution_view);
        // 退款退货
        refundLayout = (LinearLayout) v.findViewById(R.id.order_refund_view);

        hasDistributionText = (TextView) v.findViewById(R.id.tv_order_has_distribution);
        waitingPaymentText = (TextView) v.findViewById(R.id.tv_order_wating_payment);
        waitingDistributionText = (TextView) v.findViewById(R.id.tv_order_wating_distribution);
        refundText = (TextView) v.findViewById(R.id.tv_order_refund);

        waitingPaymentIcon = (SimpleDraweeView) v.findViewById(R.id.order_waiting_payment_img);
        waitingDistributionIcon = (SimpleDraweeView) v.findViewById(R.id.order_waiting_distribution_img);
        hasDistributionIcon = (SimpleDraweeView) v.findViewById(R.id.order_has_distribution_img);

        refundIcon = (SimpleDraweeView) v.findViewById(R.id.order_refund_img);

        oftenBuyRow = v.findViewById(R.id.rl_center_often_buy_list);
        couponRow = v.findViewById(R.id.rl_center_coupon);
        couponRedDot = (ImageView) v.findViewById(R.id.iv_coupon_redhot);
        couponNumberText = (TextView) v.findViewById(R.id.tv_coupon_number);
        shopcartRow = v.findViewById(R.id.rl_center_shopcart);
        shopcartStatusText = (TextView) v.findViewById(R.id.tv_shopcart_status);
        balanceRow = v.findViewById(R.id.rl_center_balance);
        balanceStatusText = (TextView) v.findViewById(R.id.tv_balance_status);
        addressRow = v.findViewById(R.id.rl_center_address);

        distributionRow = v.findViewById(R.id.rl_center_distribution);
        helpRow = v.findViewById(R.id.rl_center_help);
        feedbackRow = v.findViewById(R.id.rl_center_feedback);

        pagerContainer = (PagerContainer) v.findViewById(R.id.pager_container);
        orderPreviewPager = (ViewPager) v.findViewById(R.id.order_preview_pager);

        orderDotBox = (BannerIndicatorView) v.findViewById(R.id.center_order_dot_box);

        pwdTipLayout = v.findViewById(R.id.fl_center_tips_pwd);
        tipDeleteView = v.findViewById(R.id.iv_center_tip_delete);
        pwdTipText = (TextView) v.findViewById(R.id.tv_center_tips_pwd);

        shareRow = v.findViewById(R.id.rl_center_share);
        shareTipText = (TextView) v.findViewById(R.id.tv_share_tip);

        memberCodeLayout = (LinearLayout) v.findViewById(R.id.ll_center_member_code);

        couponText = (TextView) v.findViewById(R.id.tv_coupon);
        shopcartText = (TextView) v.findViewById(R.id.tv_shopcart);
        balanceText = (TextView) v.findViewById(R.id.tv_balance);
        addressText = (TextView) v.findViewById(R.id.tv_address);
        shareText = (TextView) v.findViewById(R.id.tv_share);
        distributionText = (TextView) v.findViewById(R.id.tv_distribution);
        helpText = (TextView) v.findViewById(R.id.tv_help);
        feedbackText = (TextView) v.findViewById(R.id.tv_feedback);

        couponDivider = v.findViewById(R.id.view_line_coupon);
        shopcartDivider = v.findViewById(R.id.view_line_shopcard);
        balanceDivider = v.findViewById(R.id.view_line_balance);
        shareDivider = v.findViewById(R.id.view_line_share);
        helpDivider = v.findViewById(R.id.view_line_help);

        historyOrdersLayout = (RelativeLayout) v.findViewById(R.id.rl_history_orders);
        historyOrdersTitle = (TextView) v.findViewById(R.id.tv_title_history_orders);
        historyOrdersSubtitle = (TextView) v.findViewById(R.id.tv_subtitle_history_orders);
        historyOrdersDivider = v.findViewById(R.id.view_line_history_orders);

        // Must run after every lookup above, because it registers listeners and badges on these
        // fields and would hit null views if it ran earlier.
        setupViews();
    }

    private void setupViews() {
        // Listeners are bound before any visibility changes. A row hidden below keeps its listener
        // but cannot be tapped while gone.
        bindClickListeners();

        // 红点
        waitingPaymentBadge = new BadgeView(getContext(), waitingPaymentIcon);
        // Only the payment, waiting-delivery and in-delivery icons get count badges. The refund
        // entry has no badge, and bindAccount never touches one for it.
        waitingDistributionBadge = new BadgeView(getContext(), waitingDistributionIcon);
        hasDistributionBadge = new BadgeView(getContext(), hasDistributionIcon);

        // All three badges share the main colour resource.
        waitingPaymentBadge.setBadgeBackgroundColor(R.color.color_main);
        waitingDistributionBadge.setBadgeBackgroundColor(R.color.color_main);
        hasDistributionBadge.setBadgeBackgroundColor(R.color.color_main);

        setupPager();

        // The embedded-mode and restricted-mode blocks are independent, so both can apply. The
        // share row and its divider are hidden by either one.
        if (AppConfig.getInstance().isEmbeddedMode()) {
            settingIcon.setVisibility(View.GONE);
            feedbackRow.setVisibility(View.GONE);
            memberCodeLayout.setVisibility(View.GONE);
            shareRow.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
            helpDivider.setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isRestrictedMode()) {
            shopcartRow.setVisibility(View.GONE);
            shopcartDivider.setVisibility(View.GONE);
            balanceRow.setVisibility(View.GONE);
            balanceDivider.setVisibility(View.GONE);
            shareRow.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        }

    }

    private void setupPager() {
        // 设置viewpager item
        orderPreviewPager = pagerContainer.getViewPager();
        // Turning off child clipping lets neighbouring pages draw outside the pager's bounds, so
        // the side cards of the cover flow stay visible.
        orderPreviewPager.setClipChildren(false);
        // Keeps up to 15 pages on each side of the current one attached, so pages are not
        // recreated while the user swipes through the previews.
        orderPreviewPager.setOffscreenPageLimit(15);

        // Keeps the dot indicator in step with the selected preview card. showOrderPreview resets
        // the dots to position 0 when a new list is bound.
        pagerContainer.setPageItemSelectedListener(new OnPageItemSelectedListener() {
            @Override
            public void onItemSelected(ViewPager viewPager, int selectedPosition) {
                orderDotBox.setDotSelected(selectedPosition);
            }
        });
        // Applies the cover-flow page transform to the pager: side pages are scaled by a factor of
        // 0.1, with page margin from the pager_margin dimension and zero extra space.
        new CoverFlow.Builder().with(orderPreviewPager)
                .scale(0.1f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(0f)
                .build();

    }

    /**
     * Every row routes its taps to onClick, which dispatches on view id. The setting icon also
     * gets a separate long-press handler.
     */
    private void bindClickListeners() {
        loginText.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        settingIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the environment switcher only when the current environment is
                // not "Online". Returning false leaves the press unconsumed, so it falls through
                // to the normal click that opens settings.
                if (!"Online".equals(AppConfig.currentEnv)) {
                    // 非线上版本，长按打开环境配置信息
                    CenterFragment.this.startActivity(new Intent(CenterFragment.this.getActivity(), ChangeEnvironmentActivity.class));
                    return true;
                }
                return false;
            }
        });
        myOrderLayout.setOnClickListener(this);
        waitingPaymentLayout.setOnClickListener(this);
        waitingDistributionLayout.setOnClickListener(this);
        hasDistributionLayout.setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        oftenBuyRow.setOnClickListener(this);
        couponRow.setOnClickListener(this);
        shopcartRow.setOnClickListener(this);
        balanceRow.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        distributionRow.setOnClickListener(this);
        helpRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        pwdTipLayout.setOnClickListener(this);
        tipDeleteView.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        memberCodeLayout.setOnClickListener(this);
        historyOrdersLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Only delegates to the base class. Member data is loaded from onResume and
        // onHiddenChanged instead.
        super.loadData();
    }

    private void loadMemberInfo() {

        ArrayMap<String, Object> params = new ArrayMap<>();
        // The request is scoped to the shop currently chosen in LocationHelper.
        params.put("storeId", LocationHelper.getInstance().getShopInfo().shopId);

        // The response is parsed into AccountBean and delivered to the callback below when the
        // request finishes.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.miscMemberIndex);
        builder.setParams(params);
        builder.setResponseClass(AccountBean.class);
        builder.setCallback(new ResponseCallback<AccountBean>() {

            @Override
            public void onFailed(int id, int statusCode, String desc, AccountBean responseData) {
                super.onFailed(id, statusCode, desc, responseData);
                // Status 9000 still binds the returned data, but with noLogin set, so bindAccount
                // takes the logged-out branch whatever islogin says. The toast after this is shown
                // for every failure, including this one.
                if (statusCode == 9000) {
                    // 未登录
                    bindAccount(responseData, true);
                }
                ToastUtil.showLong(desc);
            }

            @Override
            public void onSucceed(int id, AccountBean responseData) {
                super.onSucceed(id, responseData);
                // An empty response is ignored, which leaves the previous binding on screen.
                if (!EmptyUtils.isEmpty(responseData)) {
                    bindAccount(responseData, false);
                }
            }
        });
        builder.build().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the screen on every resume, so changes made in other screens (orders, login,
        // password) appear when the user returns.
        loadMemberInfo();

        // Records a tracking event whose third field is chosen by the current login state.
        trackEvent("", "",
                (UserSession.getInstance().isLoggedIn()) ? "" : "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Records the click for crash reporting before any handling, so the trail exists even if
        // the handler throws.
        CrashTrail.getInstance().onClickEventEnter(v,CenterFragment.class);
        int id = v.getId();

        // Tapping the name or avatar opens login only when logged out. For a logged-in user these
        // taps do nothing.
        if (id == R.id.tv_center_login || id == R.id.ll_user_avatar) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.launch(getActivity());
            }
        } else if (id == R.id.rl_center_distribution) {
            trackEvent("", "", "");

            StoreActivity.start(getActivity());
        } else if (id == R.id.fl_center_tips_pwd) {// 设置密码
            Bundle bundle = new Bundle();
            // Type 0 and the bound phone number are passed to the password screen, which reads
            // them from the bundle.
            bundle.putInt("type", 0);
            bundle.putString("bindPhone", UserSession.getInstance().getBindPhone());
            SetLoginPwdActivity.start(getActivity(), bundle);
        } else if (id == R.id.iv_center_tip_delete) {// 提示删除
            pwdTipLayout.setVisibility(View.GONE);
            // Marks the password as set locally, so later bindAccount calls keep the tip hidden
            // even while the server still reports no password.
            UserSession.getInstance().setLoginPwdSet(true);
        } else if (id == R.id.rl_center_help) {
            trackEvent("", "", "");
            // The help row needs no login. It opens whatever URL is held in serviceCentreUrl,
            // refreshed from the account when one is available.
            if (!EmptyUtils.isEmpty(account)) {
                if (!EmptyUtils.isEmpty(account.serviceCentre)) {
                    serviceCentreUrl = account.serviceCentre.url;
                }
            }
            Intent intent = new Intent(CenterFragment.this.getActivity(), FMWebActivity.class);
            intent.putExtra("URL", serviceCentreUrl);
            startActivity(intent);
        } else {
            // Remaining ids are gated by login. A view id that the emptiness check lets through
            // and that has no code yet gets nextRequestCode, recorded in both maps. For example,
            // the first such view gets 0x1000, and the next new one gets 0x1001.
            if (!EmptyUtils.isEmpty(clickRequestCodes)) {
                if (clickRequestCodes.indexOfKey(v.getId()) < 0) {
                    clickRequestCodes.put(v.getId(), this.nextRequestCode);
                    requestCodeToViewId.put(this.nextRequestCode++, v.getId());
                }
            }

            // The action runs immediately only when the login check returns true. Otherwise it can
            // run later from onActivityResult, using the same request code.
            if (UserSession.getInstance().checkLoginForResult(this, clickRequestCodes.get(v.getId()))) {
                handleMenuAction(v.getId(), false);
            }

            // Tracking fires on every tap of a gated row, whether or not the action ran.
            trackClick(v);
        }
    }

    /**
     * Maps a view id to the screen it opens. It is called directly from onClick after a passed
     * login check, and again from onActivityResult when a login result comes back.
     */
    private void handleMenuAction(final int viewId, boolean checkTenBalance) {
        int id = viewId;

        if (id == R.id.iv_center_setting) {
            SettingActivity.start(getActivity());
        } else if (id == R.id.rl_myorder) {
            // The order list opens on a tab chosen by this number: 0 from the all-orders header,
            // then 1 to 4 for waiting payment, waiting delivery, in delivery and refund.
            OrderListActivity.launchByType(getActivity(), 0);
        } else if (id == R.id.order_waiting_payment_view) {
            OrderListActivity.launchByType(getActivity(), 1);
        } else if (id == R.id.order_waiting_distribution_view) {
            OrderListActivity.launchByType(getActivity(), 2);
        } else if (id == R.id.order_has_distribution_view) {   // 配送中
            OrderListActivity.launchByType(getActivity(), 3);
        } else if (id == R.id.order_refund_view) {//退款退货
            OrderListActivity.launchByType(getActivity(), 4);
        } else if (id == R.id.rl_center_often_buy_list) {// 常购清单
            Intent intent = new Intent(CenterFragment.this.getActivity(), FrequentBuyActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_center_coupon) {// 优惠券
            // The first visit to coupons while the red dot shows stores the clicked flag and
            // clears the dot and count. bindAccount then keeps them hidden until a logged-out bind
            // resets the flag.
            if (couponRedDot.getVisibility() == View.VISIBLE) {
                Preferences.getInstance().applyBoolean("app_center_coupon_clicked", true);
                couponRedDot.setVisibility(View.GONE);
                couponNumberText.setText("");
            }
            CouponActivity.start(getActivity());
        } else if (id == R.id.rl_center_shopcart) {// 购物卡
            CardActivity.start(getActivity());
        } else if (id == R.id.rl_center_balance) {// 余额
            BalanceActivity.start(getActivity());
        } else if (id == R.id.rl_center_address) {// 收货地址
            AddressListActivity.start(getActivity());
        } else if (id == R.id.rl_center_feedback) {   // 意见建议
            FeedbackActivity.start(getActivity());

        } else if (id == R.id.rl_center_share) {// 分享有奖
            // Opens nothing when there is no account or it has no share entry, so the tap is
            // silently ignored.
            if (account != null && !EmptyUtils.isEmpty(account.appShare)) {
                Intent intent = new Intent(CenterFragment.this.getActivity(), FMWebActivity.class);
                intent.putExtra("URL", account.appShare.share_url);
                startActivity(intent);
            }
        } else if (id == R.id.ll_center_member_code) {// 会员条码
            // Name and avatar are added only when user info exists, and the guid only when an
            // account exists. The member-code screen is launched either way.
            Bundle bundle = new Bundle();
            if (account != null) {
                if (account.userInfo != null) {
                    bundle.putString("user_avtar", account.userInfo.headPortrait);
                    bundle.putString("user_name", account.userInfo.nickName);
                }
                bundle.putString("user_guid", account.guidPng);
            }
            MemberCodeActivity.start(getActivity(), bundle);
        } else if (id == R.id.rl_history_orders) {
            // 历史订单
            FNOrderListActivity.start(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result replays an action, and only for codes this fragment issued.
        // Cancelled results and unknown codes are ignored.
        if (resultCode == Activity.RESULT_OK
                && requestCodeToViewId != null) {
            if (requestCodeToViewId.indexOfKey(requestCode) >= 0) {
                handleMenuAction(requestCodeToViewId.get(requestCode), true);
            }
        }
    }

    /**
     * Stores the response, then fills the row labels from it in both states. The logged-in layout
     * requires islogin == 1 and noLogin false; anything else, including a 9000 failure, gets the
     * logged-out layout.
     */
    private void bindAccount(AccountBean Obj, boolean noLogin) {
        account = Obj;
        if (account != null) {
            bindOrderCounts(account);
            if (account.islogin == 1 && !noLogin) {
                if (!EmptyUtils.isEmpty(account.userInfo)) {
                    loginText.setText(account.userInfo.nickName);
                    setAvatar(true, account.userInfo.headPortrait);

                    // The set-password tip shows only when the server reports no login password
                    // and the user has not dismissed it locally. The tip text comes from the
                    // server.
                    if (account.userInfo.isLoginPassword == 0
                            && !UserSession.getInstance().isLoginPwdSet()) { // 没有密码
                        pwdTipLayout.setVisibility(View.VISIBLE);
                        pwdTipText.setText(account.userInfo.noLoginPassword);
                    } else {
                        pwdTipLayout.setVisibility(View.GONE);
                    }
                } else {
                    loginText.setText("");
                }

                MyOrderBean myOrder = account.myOrder;
                if (!EmptyUtils.isEmpty(myOrder)) {
                    // Each badge is hidden when its entry or count is missing. Otherwise it shows
                    // the count string as returned, with no parsing.
                    if (EmptyUtils.isEmpty(myOrder.toPayment) || EmptyUtils.isEmpty(myOrder.toPayment.number)
                            || "".equals(myOrder.toPayment.number)) {
                        waitingPaymentBadge.hide();
                    } else {
                        waitingPaymentBadge.show();
                        waitingPaymentBadge.setTextCount(myOrder.toPayment.number);
                    }

                    if (EmptyUtils.isEmpty(myOrder.toDistribution) || EmptyUtils.isEmpty(myOrder.toDistribution.number)
                            || "".equals(myOrder.toDistribution.number)) {
                        waitingDistributionBadge.hide();
                    } else {
                        waitingDistributionBadge.show();
                        waitingDistributionBadge.setTextCount(myOrder.toDistribution.number);
                    }

                    if (EmptyUtils.isEmpty(myOrder.inDistribution) || EmptyUtils.isEmpty(myOrder.inDistribution.number)
                            || "".equals(myOrder.inDistribution.number)) {
                        hasDistributionBadge.hide();
                    } else {
                        hasDistributionBadge.show();
                        hasDistributionBadge.setTextCount(myOrder.inDistribution.number);
                    }
                }

                // Each logged-in bind replaces the preview list and builds a new adapter. The
                // carousel is hidden when there are no orders to preview.
                if (!EmptyUtils.isEmpty(account.orderInfos)) {
                    orderInfos = account.orderInfos;
                    showOrderPreview(orderInfos);
                    pagerContainer.setVisibility(View.VISIBLE);
                } else {
                    pagerContainer.setVisibility(View.GONE);
                }

                AccountBean.MemberInfo myCoupon = account.myCoupon;
                if (!EmptyUtils.isEmpty(myCoupon)) {
                    // Reads the flag that the coupons-row tap sets and the logged-out bind clears.
                    boolean isCouponClicked =
                            Preferences.getInstance().getBoolean2("app_center_coupon_clicked");

                    couponNumberText.setText(myCoupon.rightExplain);
                    // The red dot and coupon count stay only when the server's show value matches
                    // and the row has not been tapped since the flag was last cleared. Otherwise
                    // both are cleared.
                    if ("".equals(myCoupon.show) && !isCouponClicked) {
                        couponRedDot.setVisibility(View.VISIBLE);  // 有新优惠券，未点击
                    } else {
                        couponRedDot.setVisibility(View.GONE);
                        couponNumberText.setText("");
                    }
                }
                AccountBean.MemberInfo myCard = account.myCard;
                if (!EmptyUtils.isEmpty(myCard)) {
                    shopcartStatusText.setText(myCard.rightExplain);
                }
                AccountBean.MemberInfo myBalance = account.myBalance;
                if (!EmptyUtils.isEmpty(myBalance)) {
                    balanceStatusText.setText(myBalance.rightExplain);
                }
                // 显示会员条码
                memberCodeLayout.setVisibility(AppConfig.getInstance().isEmbeddedMode() ? View.GONE : View.VISIBLE);
            } else {
                // A logged-out user gets the logout avatar view, with the server's portrait if one
                // came back, or no image otherwise.
                if (!EmptyUtils.isEmpty(account.userInfo)) {
                    setAvatar(false, account.userInfo.headPortrait);
                } else {
                    setAvatar(false, null);
                }

                // Restricted mode shows one of two login prompts, and other modes show the other.
                loginText.setText(getResources()
                        .getString((AppConfig.getInstance().isRestrictedMode()) ? R.string.center_text_login : R.string.center_text_login_reg));
                // 隐藏订单数量红点
                waitingPaymentBadge.hide();
                waitingDistributionBadge.hide();
                hasDistributionBadge.hide();
                pagerContainer.setVisibility(View.GONE);
                pwdTipLayout.setVisibility(View.GONE);
                couponNumberText.setText("");
                memberCodeLayout.setVisibility(View.GONE);
                couponRedDot.setVisibility(View.GONE);
                // Clears the coupons-clicked flag so the red dot can appear again after the next
                // login.
                Preferences.getInstance().applyBoolean("app_center_coupon_clicked", false);
                memberCodeLayout.setVisibility(View.GONE);
                // When the local session still counts as logged in but the server reports islogin
                // == 0, the local guid is dropped so the app stops treating the user as signed in.
                if (UserSession.getInstance().isLoggedIn() && account.islogin == 0) {    // 在退出的情况下返回数据
                    // 清除session
                    UserSession.getInstance().setGuid(null);
                }
            }
            // 更新分享提示
            if (!EmptyUtils.isEmpty(account.appShare)) {
                // The share tip updates in both states, but only when a share entry exists, so
                // otherwise the old text stays.
                shareTipText.setText(account.appShare.rightExplain);
            }
        }
    }

    /**
     * Sets the icon and title of each order tab and the label of each menu row from the server.
     * Every section is skipped when missing, which leaves its previous or layout text in place.
     */
    private void bindOrderCounts(AccountBean result) {
        // 我的订单
        if (!EmptyUtils.isEmpty(result.myOrder)) {
            if (!EmptyUtils.isEmpty(result.myOrder.toPayment)) {
                waitingPaymentIcon.setImageURI(Uri.parse(result.myOrder.toPayment.icon));
                waitingPaymentText.setText(result.myOrder.toPayment.name);
            }
            if (!EmptyUtils.isEmpty(result.myOrder.toDistribution)) {
                waitingDistributionIcon.setImageURI(Uri.parse(result.myOrder.toDistribution.icon));
                waitingDistributionText.setText(result.myOrder.toDistribution.name);
            }
            if (!EmptyUtils.isEmpty(result.myOrder.inDistribution)) {
                hasDistributionIcon.setImageURI(Uri.parse(result.myOrder.inDistribution.icon));
                hasDistributionText.setText(result.myOrder.inDistribution.name);
            }
            if (!EmptyUtils.isEmpty(result.myOrder.refund)) {
                refundIcon.setImageURI(Uri.parse(result.myOrder.refund.icon));
                refundText.setText(result.myOrder.refund.name);
            }
        }
        // 优惠券
        if (!EmptyUtils.isEmpty(result.myCoupon)) {
            if (!EmptyUtils.isEmpty(result.myCoupon.name)) {
                couponText.setText(result.myCoupon.name);
            }
        }

        // 购物卡
        if (!EmptyUtils.isEmpty(result.myCard)) {
            if (!EmptyUtils.isEmpty(result.myCard.name)) {
                shopcartText.setText(result.myCard.name);
            }
        }
        // 余额
        if (!EmptyUtils.isEmpty(result.myBalance)) {
            if (!EmptyUtils.isEmpty(result.myBalance.name)) {
                balanceText.setText(result.myBalance.name);
            }
        }

        // 收货地址
        if (!EmptyUtils.isEmpty(result.myAddress)) {
            if (!EmptyUtils.isEmpty(result.myAddress.name)) {
                addressText.setText(result.myAddress.name);
            }
        }

        // 分享有奖
        if (!EmptyUtils.isEmpty(result.appShare)) {
            if (!EmptyUtils.isEmpty(result.appShare.name)) {
                shareText.setText(result.appShare.name);
            }
        }
        // distributionArea
        if (!EmptyUtils.isEmpty(result.distributionArea)) {
            if (!EmptyUtils.isEmpty(result.distributionArea.name)) {
                distributionText.setText(result.distributionArea.name);
            }
        }


        if (!EmptyUtils.isEmpty(result.serviceCentre)) {
            if (!EmptyUtils.isEmpty((result.serviceCentre.name))) {
                helpText.setText(result.serviceCentre.name);
            }
        }
        if (!EmptyUtils.isEmpty(result.suggestion)) {
            if (!EmptyUtils.isEmpty(result.suggestion.name)) {
                feedbackText.setText(result.suggestion.name);
            }
        }

        // 历史订单
        if (!EmptyUtils.isEmpty(result.calmebexOrder) && "".equals(result.calmebexOrder.show)) {
            // The history-orders row and its divider are shown or hidden together, based on
            // whether the entry exists and its show value matches.
            historyOrdersLayout.setVisibility(View.VISIBLE);
            historyOrdersDivider.setVisibility(View.VISIBLE);
            historyOrdersTitle.setText(result.calmebexOrder.title);
            historyOrdersSubtitle.setText(result.calmebexOrder.content);
        } else {
            historyOrdersLayout.setVisibility(View.GONE);
            historyOrdersDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Records a tracking event for the gated rows. Ids not listed here record nothing.
     */
    private void trackClick(View source) {
        int id = source.getId();

        if (id == R.id.rl_myorder) {
            // 全部订单
            trackEvent("", "", "");
        } else if (id == R.id.order_waiting_payment_view) {
            // 待付款
            trackEvent("", "", "");
        } else if (id == R.id.order_waiting_distribution_view) {
            // 待配送
            trackEvent("", "", "");
        } else if (id == R.id.order_has_distribution_view) {
            // 配送中
            trackEvent("", "", "");
        } else if (id == R.id.order_refund_view) {
            // 退款退货
            trackEvent("", "", "");
        } else if (id == R.id.rl_center_often_buy_list) {
            // 常购清单
            trackEvent("", "");
            // 优惠券
        } else if (id == R.id.rl_center_coupon) {
            trackEvent("", "", "");
            // 购物卡
        } else if (id == R.id.rl_center_shopcart) {
            trackEvent("", "", "");
            // 余额
        } else if (id == R.id.rl_center_balance) {
            trackEvent("", "", "");
            // 我的收货地址
        } else if (id == R.id.rl_center_address) {
            trackEvent("", "", "");
            // 意见建议
        } else if (id == R.id.rl_center_feedback) {
            trackEvent("", "", "");
            // 分享有奖
        } else if (id == R.id.rl_center_share) {
            trackEvent("", "");
            // 会员码条
        } else if (id == R.id.ll_center_member_code) {
            // The member-code event carries the session guid as its content field.
            trackEvent("", "", "", UserSession.getInstance().getGuid());
            // 历史订单
        } else if (id == R.id.rl_history_orders) {
            trackEvent("", "");
        }
    }

    private void trackEvent(String type, String col) {
        // The shorter overloads fill the unused trailing fields with blanks and all end in the
        // four-argument version.
        trackEvent(type, col, "", "");
    }

    private void trackEvent(String type, String col, String colPos) {
        trackEvent(type, col, colPos, "");
    }

    private void trackEvent(String trackType, String pageCol, String colPos, String colPosContent) {
        // Builds one Track record with a fixed page id and hands it to TrackHelper for recording.
        Track track = new Track();
        track.setTrack_type(trackType)
                .setPage_id("")
                .setPage_col(pageCol)
                .setCol_position(colPos)
                .setCol_pos_content(colPosContent);
        TrackHelper.recordTrack(track);
    }

    /**
     * viewpager
     */
    private void showOrderPreview(final ArrayList<OrderInfoBean> infos) {
        // An empty or null list changes nothing, leaving any older adapter and dots in place.
        // bindAccount only calls this with a non-empty list.
        if (!EmptyUtils.isEmpty(infos)) {
            orderPreviewAdapter = new OrderPreviewPagerAdapter(this.getActivity(), infos);
            orderPreviewPager.setAdapter(orderPreviewAdapter);
            // The listener captures this call's list, so a position indexes the same list the
            // adapter was built from, even after orderInfos is replaced.
            orderPreviewAdapter.setListener(new OnPageItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // 订单Id into detail
                    trackEvent("", "",
                            "", infos.get(position).orderId);
                    OrderDetailActivity.start(CenterFragment.this.getActivity(), infos.get(position).orderId);
                }
            });

            // Dots appear only for two or more orders. For example, three orders give three dots
            // with the first one selected, matching the pager's start page.
            if (infos.size() > 1) {
                orderDotBox.setVisibility(View.VISIBLE);
                orderDotBox.setDotCount(infos.size());
                orderDotBox.setDotSelected(0);
            } else {
                orderDotBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only updates the flag. Showing again records the event and reloads member data,
        // the same way onResume does.
        if (hidden) {
            this.hidden = true;
        } else {
            this.hidden = false;

            trackEvent("", "",
                    (UserSession.getInstance().isLoggedIn()) ? "" : "");

            loadMemberInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the base class; visibility-driven refresh is handled in
        // onHiddenChanged.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A null or empty URL gives a null image URI. The login flag chooses which of the two avatar
     * views is shown, and the other is hidden.
     */
    private void setAvatar(boolean login, String url) {
        Uri photoUri = null;
        if (!EmptyUtils.isEmpty(url)) {
            photoUri = Uri.parse(url);
        }
        if (login) {
            userAvatar.setImageURI(photoUri);
            userAvatar.setVisibility(View.VISIBLE);
            logoutAvatar.setVisibility(View.GONE);
        } else {
            logoutAvatar.setImageURI(photoUri);
            logoutAvatar.setVisibility(View.VISIBLE);
            userAvatar.setVisibility(View.GONE);
        }
    }

}
