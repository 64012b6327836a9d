/*
 * Lets JavaScript in a WebView call into native code and turns "actogo" links into in-app screens.
 * JavaScript calls reach one of the two callHandler overloads, which find a public method of this
 * class by name through reflection. The optional JSON parameter is parsed into an FMBridgeBean,
 * and a callback named by the page is then run back in the WebView. setTitle and setLoadingState
 * copy fields into the shared bridgeBean and notify Observable observers with TITLE_CHANGED or
 * LOADING_CHANGED. handleUrl maps actogo hosts and tel: links to activity launches, and setCookies
 * writes session, device and preference values as cookies for a page's host.
 */
package com.rt.market.fresh.common.promo;

import com.alibaba.fastjson.JSON;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rt.market.fresh.account.activity.FrequentBuyActivity;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.address.activity.DistributionScopeActivity;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.category.activity.FirstCategoryActivity;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.center.activity.BalanceDetailActivity;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.common.bean.FMBridgeBean;
import com.rt.market.fresh.common.bean.FMCookie;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.activity.OrderDetailActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.search.activity.FirstCategoryListActivity;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;

import lib.core.callback2.ResponseCallback;
import lib.core.common.DeviceIdProvider;
import lib.core.handler.UiHandler;
import lib.core.util.AppContext;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;

/**
 * JS 与 本地交互通讯类
 *
 */
@SuppressWarnings("unused")
public class JsBridge extends Observable {

	// 协议规定动作标示
	public static final String SCHEME = "actogo";
	//设置标题
	public static final int TITLE_CHANGED = 1;
	//设置加载状态
	public static final int LOADING_CHANGED = 2;

	public boolean historyClearPending = false;
	/**
	 * Used only by invokeCallback; when it is null, no JavaScript callback is ever run.
	 */
	private WebView webView;
	//bridgeBean.title ,bridgeBean.state
	public FMBridgeBean bridgeBean = new FMBridgeBean();

	/**
	 * Leaves webView null, so calls made through this instance never get their response callback.
	 */
	@SuppressWarnings("unused")
	public JsBridge() {
	}

	/**
	 * Supplies the WebView that invokeCallback loads callback scripts into.
	 */
	public JsBridge(WebView webView) {
		this.webView = webView;
	}

	/**
	 * Handles a call without a parameter. getMethod resolves a public no-argument method,
	 * including inherited ones, and it runs only if annotated with JavascriptInterface. For
	 * example, callHandler("getCookie", "cb") returns the cookie JSON and then loads
	 * javascript:cb('');.
	 */
	@JavascriptInterface
	public String callHandler(String functionName, String responseCallback) {
		// An empty name returns "" without looking up a method and without running the callback.
		if (EmptyUtils.isEmpty(functionName)) {
			return "";
		}
		try {
			Method method = null;
			String ret = "";
			// getMethod throws NoSuchMethodException for an unknown name, so that case ends in the
			// catch block below.
			method = this.getClass().getMethod(functionName);
			if (method != null && method.isAnnotationPresent(JavascriptInterface.class)) {
				Object r = method.invoke(this);
				if (r != null) {
					ret = r.toString();
				}
				// Runs only after the method ran; the page receives the return value from this
				// call, not through the callback.
				invokeCallback(functionName, responseCallback);
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			// The page gets the exception's message as the result, which may be null.
			return e.getMessage();
		}
	}

	/**
	 * Handles a call with a JSON parameter; an empty param falls back to the no-argument overload.
	 * For example, ("setTitle", "{\"title\":\"Cart\"}", "cb") parses the JSON into an
	 * FMBridgeBean, calls setTitle(bean), returns "" because setTitle is void, then loads
	 * javascript:cb('');.
	 */
	@JavascriptInterface
	public String callHandler(String functionName, String param,
							  String responseCallback) {
		if (EmptyUtils.isEmpty(functionName)) {
			return "";
		}
		if (EmptyUtils.isEmpty(param)) {
			return callHandler(functionName, responseCallback);
		}
		try {
			Method method = null;
			String ret = "";
			// Looks only for a one-argument method taking FMBridgeBean; a missing method throws
			// and is caught below.
			method = this.getClass().getMethod(functionName, FMBridgeBean.class);
			if (method == null) {
				return ret;
			}
			// A malformed JSON string throws here and is caught, so the target method is not
			// invoked.
			FMBridgeBean containner = JSON.parseObject(param, FMBridgeBean.class);
			Object r = method.invoke(this, containner);
			if (r != null) {
				ret = r.toString();
			}
			invokeCallback(functionName, responseCallback);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}

	}

	/**
	 * Always passes an empty string to the page's callback. The call is posted to the UI handler
	 * because WebView.loadUrl must run on the UI thread, while JavascriptInterface methods are
	 * called on a background thread.
	 */
	private void invokeCallback(String functionName,
								final String responseCallback) {
		if (webView != null) {
			final String str = "javascript:" + responseCallback
					+ "('');";
			UiHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(str);
				}
			});
		}
	}

	/**
	 * setChanged must come first; without it, Observable.notifyObservers notifies nobody.
	 * Observers receive the Integer constant as the argument.
	 */
	private void notifyStateChanged(int stateType) {
		setChanged();
		notifyObservers(stateType);
	}

	/**
	 * 处理 actogo 协议链接和 tel: 链接，返回是否已处理
	 */
	public boolean handleUrl(String strUrl) {
		// Returns false for an empty URL, leaving it to the caller.
		if (EmptyUtils.isEmpty(strUrl)) {
			return false;
		}
		try {
			Uri uri = Uri.parse(strUrl);

			// For any other scheme, a URL containing "tel:" anywhere opens the dialer with the
			// whole URI; otherwise false is returned so the caller can load it normally.
			if (!SCHEME.equals(uri.getScheme())) {

				if(strUrl.contains("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL,uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// FLAG_ACTIVITY_NEW_TASK is set on every launch here because the application
					// context, not an activity, starts the activity.
					AppContext.getContext().startActivity(intent);
					return true;
				}
				return false;
			}

			// The host selects the screen. Cases that break instead of returning still fall
			// through to return true below, and unknown hosts return false. A URL without a host
			// makes the switch throw, which is caught and yields false.
			switch (uri.getHost()) {
				case "homepage":
					//首页
					String isrefresh = uri.getQueryParameter("isrefresh");
					Intent homepageIntent = new Intent(AppContext.getContext(),
							MainActivity.class);

					if (!EmptyUtils.isEmpty(isrefresh)) {
						// A numeric isrefresh, for example "1", becomes the int extra
						// force_refresh = 1. A non-numeric value throws, and no screen opens.
						int state = Integer.parseInt(isrefresh);
						homepageIntent.putExtra("force_refresh",state);
					}

					homepageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(homepageIntent);
					return true;
				case "categorylist":
					//二级分类品类页
					String categoryseq = uri.getQueryParameter("categoryseq");
					String categoryname = uri.getQueryParameter("categoryname");
					String type = uri.getQueryParameter("type");

					NewFirstCategory category = new NewFirstCategory();
					category.categorySeq = categoryseq;
					category.categoryName = categoryname;
					// A missing or non-numeric type parameter throws here, so the category screen
					// does not open and handleUrl returns false.
					category.type = Integer.parseInt(type);
					Intent firstCategoryIntent = new Intent(AppContext.getContext(),
							FirstCategoryActivity.class);
					firstCategoryIntent.putExtra("FIRST_CATEGORY",
							category);
					firstCategoryIntent.putExtra("IS_FROM_CMS", true);
					firstCategoryIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(firstCategoryIntent);
					return true;
				case "subcategorylist":
					//三级下品类列表页
					String level = uri.getQueryParameter("level");
					// Without a level parameter, the list opens at level 2.
					String level1 = "2";
					if (!EmptyUtils.isEmpty(level)) {
						level1 = level;
					}

					Intent searchListIntent = SearchListActivity.createLevelIntent(
							AppContext.getContext(), Integer.parseInt(level1),
							uri.getQueryParameter("gcseq"),
							uri.getQueryParameter("siseq"),
							uri.getQueryParameter("cateseq"));
					searchListIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(searchListIntent);
					return true;
				case "firstlevellist":
					//一级分类品类列表页
					String level2 = uri.getQueryParameter("level");
					Intent searchListIntent2 = null;
					// A level other than "1", for example "3", opens SearchListActivity at that
					// level. An absent level or "1" opens FirstCategoryListActivity at level 1
					// with siname instead of gcseq.
					if(!EmptyUtils.isEmpty(level2) && !"1".equals(level2)){
						searchListIntent2 = SearchListActivity.createLevelIntent(
								AppContext.getContext(), Integer.parseInt(level2),
								uri.getQueryParameter("gcseq"),
								uri.getQueryParameter("siseq"),
								uri.getQueryParameter("cateseq"));
					}else{
						searchListIntent2 = FirstCategoryListActivity.createIntent
								(AppContext.getContext(),
										1,
										uri.getQueryParameter("siname"),
										uri.getQueryParameter("siseq"),
										uri.getQueryParameter("cateseq"));
					}


					searchListIntent2
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(searchListIntent2);
					return true;
				case "orderdetail":
					//订单详情
					boolean redirected = redirectIfNotLoggedIn("orderdetail");
					if (redirected) {
						return true;
					}

					Intent details = new Intent(AppContext.getContext(),
							OrderDetailActivity.class);
					details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					details.putExtra("orderId",
							uri.getQueryParameter("orderid"));
					AppContext.getContext().startActivity(details);
					// Reaching break means the details screen was started; the method still
					// returns true after the switch.
					break;
				case "marketingcampaign":
					//营销活动列表
					Intent marketingcampaign = new Intent(AppContext.getContext(),
							MarketingActivity.class);
					marketingcampaign
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					marketingcampaign.putExtra("CAMP_SEQ",
							uri.getQueryParameter("campseq"));
					AppContext.getContext().startActivity(marketingcampaign);
					break;
				case "shoppingcart":
					//购物车
					Intent cartIntent = new Intent(AppContext.getContext(),
							CartActivity.class);
					cartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(cartIntent);
					return true;
				case "category":
					//分类
					String styleid = uri.getQueryParameter("styleid");
					if(!EmptyUtils.isEmpty(styleid)){

						// Only "1" stores true, and any other non-empty value stores false.
						// setCookies later reads this flag back as yx_is_force_new_category.
						boolean b = "1".equals(styleid);
						Preferences.getInstance().applyBoolean("CATEGORY_TYPE",b);

					}

					Intent category1 = new Intent(AppContext.getContext(),
							MainActivity.class);
					category1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					category1.putExtra("tab_index", 1);
					AppContext.getContext().startActivity(category1);
					break;
				case "productdetail":
					//商品详情
					Intent productDetailIntent = new Intent(AppContext.getContext(),
							DetailActivity.class);
					productDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					productDetailIntent.putExtra("goodsNo",
							uri.getQueryParameter("smseq"));
					AppContext.getContext().startActivity(productDetailIntent);
					return true;
				case "search":
					//搜索结果页
					Intent searchResult = SearchListActivity.createSearchIntent(
							AppContext.getContext(), uri.getQueryParameter("keyword"));
					searchResult.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(searchResult);
					return true;
				case "individualcenter":
					//个人中心
					Intent accountgo = new Intent(AppContext.getContext(),
							MainActivity.class);
					accountgo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					accountgo.putExtra("tab_index", 4);
					AppContext.getContext().startActivity(accountgo);
					break;
				case "orderlist":
					//订单列表页
					Intent iplOrderList = null;
					// Logged-out users are sent to login with "orderlist" as the source instead of
					// the list.
					boolean loginRedirected = redirectIfNotLoggedIn("orderlist");
					if (loginRedirected) {
						return true;
					}
					iplOrderList = new Intent(AppContext.getContext(),
							OrderListActivity.class);
					String strType = uri.getQueryParameter("type");
					// The type extra is added only when present and must be numeric, or the list
					// does not open.
					if (!EmptyUtils.isEmpty(strType)) {
						iplOrderList.putExtra("type",
								Integer.parseInt(strType));
					}
					iplOrderList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(iplOrderList);
					break;
				case "mycoupon":
					//我的优惠券
					Intent couponIntent = null;
					boolean lRedirected = redirectIfNotLoggedIn("mycoupon");
					if (lRedirected) {
						return true;
					}
					couponIntent = new Intent(AppContext.getContext(),
							CouponActivity.class);
					couponIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(couponIntent);
					break;
				case "openurl":
					//打开新页面
					Intent sIntent = new Intent(AppContext.getContext(),
							FMWebActivity.class);
					sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The target address comes from the url query parameter and is handed over
					// under the key "URL".
					sIntent.putExtra("URL", uri.getQueryParameter("url"));
					AppContext.getContext().startActivity(sIntent);
					break;
				case "login":
					//登陆页面
					Intent loginIntent = new Intent(AppContext.getContext(), LoginActivity.class);
					// The url parameter travels as REFRESHURL to the login screen.
					loginIntent.putExtra("REFRESHURL", uri.getQueryParameter("url"));
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(loginIntent);
					break;
				case "modifypaypassword":
					//修改支付密码
					Intent mpIntent = new Intent(AppContext.getContext(),
							SetPayPwdActivity.class);
					String isreSet = uri.getQueryParameter("type");

					if (!EmptyUtils.isEmpty(isreSet)) {

						// A type given as a non-numeric string throws here, and the screen does
						// not open.
						int type2 = Integer.parseInt(isreSet);
						mpIntent.putExtra("type", type2);
					}
					mpIntent.putExtra("bindPhone", uri.getQueryParameter
							("phonenumber"));
					mpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(mpIntent);
					break;
				case "balancedetail":
					//余额明细
					Intent balanceDetailIntent = null;
					boolean lgRedirected = redirectIfNotLoggedIn("balancedetail");
					if (lgRedirected) {
						return true;
					}
					balanceDetailIntent = new Intent(AppContext.getContext(),
							BalanceDetailActivity.class);
					// The seq parameter becomes btaSeq, and fromWeb marks the launch as coming
					// from a web page.
					balanceDetailIntent.putExtra("btaSeq", uri.getQueryParameter("seq"));
					balanceDetailIntent.putExtra("fromWeb", true);
					balanceDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(balanceDetailIntent);
					break;
				case "storemap":
					//分店地图
					Intent dsIntent = new Intent(AppContext.getContext(),
							DistributionScopeActivity.class);
					dsIntent.putExtra("store_id", uri.getQueryParameter("storeid"));
					dsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(dsIntent);
					break;
				case "oftenbuylist":
					//常买清单
					Intent frequentBuyIntent = null;
					// Like the other account screens, this list requires login first.
					boolean oftenbuyRedirected = redirectIfNotLoggedIn("oftenbuylist");
					if (oftenbuyRedirected) {
						return true;
					}
					frequentBuyIntent = new Intent(AppContext.getContext(),
							FrequentBuyActivity.class);
					frequentBuyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(frequentBuyIntent);
					break;
				case "outsiteUrl":
					//外部链接
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
							(uri.getQueryParameter("url")));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getContext().startActivity(intent);
					break;
				default:
					// Unknown actogo hosts are not handled, so the caller decides what to do with
					// them.
					return false;
			}
			return true;
		} catch (Exception e) {
			// Any failure while parsing or launching is swallowed, and the URL reports as
			// unhandled.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes one cookie per value for the host of the given URL. A URL that fails to parse is used
	 * as-is for the cookie host.
	 */
	public void setCookies(String url2) {
		if (EmptyUtils.isEmpty(url2)) {
			return;
		}
		String url = url2;
		try {
			URI uri = new URI(url);
			url = uri.getHost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// A parsable URL without a host, such as a relative path, gives a null host, and nothing
		// is written.
		if (EmptyUtils.isEmpty(url)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Passing a null callback reads the current token without registering for a response.
		cookieManager.setCookie(url, "AUTH_TOKEN="
			+ UserSession.getInstance().getToken((ResponseCallback) null));
		cookieManager.setCookie(url, "yx_guid="
			+ UserSession.getInstance().getGuid());

		cookieManager.setCookie(url, "yx_username="
			+  UserSession.getInstance().getLastLoginUsername());
		cookieManager.setCookie(url, "yx_islogin="
			+ UserSession.getInstance().isLoggedIn());

		cookieManager.setCookie(url, "yx_storecode="
			+ LocationHelper.getInstance().getShopInfo().shopId);
    cookieManager.setCookie(url, "yx_deviceId="
            + DeviceIdProvider.getDeviceId());

    cookieManager.setCookie(url, "yx_version="
            + AppContext.getInstance().getVersionName());

    cookieManager.setCookie(url, "yx_session_id="
            + TrackHelper.sessionId);


    cookieManager.setCookie(url, "yx_ip="
            + DeviceInfo.getInstance().getIpAddress());

    cookieManager.setCookie(url, "yx_gps="
            + TrackHelper.getGpsLocation());

    cookieManager.setCookie(url, "yx_network="
            + DeviceInfo.getNetworkType());

    cookieManager.setCookie(url, "yx_udid_first_time="
            + TrackHelper.getFirstLaunchTime());



    // The CATEGORY_TYPE preference set by the "category" link becomes "1" or "0".
    String yx_is_force_new_category = Preferences.getInstance().getBoolean2("CATEGORY_TYPE") ? "1" : "0";

    cookieManager.setCookie(url, "yx_is_force_new_category="
            +yx_is_force_new_category);

    String sourceName = "yx";
    // The source defaults to "yx". The fn check runs after the ac check, so "fn" wins if both
    // flags are true.
    if(AppConfig.getInstance().isAcSource()){
      sourceName = "ac";
    }
    if(AppConfig.getInstance().isFnSource()){
      sourceName = "fn";
    }

    cookieManager.setCookie(url, "yx_source="
            +sourceName);

		// Flushes the cookies just set so the WebView can send them.
		CookieSyncManager.getInstance().sync();
	}

	public void clearCookies() {
		// Removes every cookie in the WebView's store, not only the ones setCookies wrote.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@JavascriptInterface
	public String getCookie() {
		// The JSON returned to the page is whatever a freshly constructed FMCookie serializes to.
		FMCookie cookie = new FMCookie();

		return JSON.toJSONString(cookie);
	}

	@JavascriptInterface
	public void setTitle(FMBridgeBean bridgeBean) {
		// Only the title is copied into the shared bridgeBean. Observers then read it from there
		// after the TITLE_CHANGED notification.
		this.bridgeBean.title = bridgeBean.title;
		this.notifyStateChanged(TITLE_CHANGED);
	}

	@JavascriptInterface
	public void setLoadingState(FMBridgeBean bridgeBean) {
		// Only the state field is copied; observers react to LOADING_CHANGED.
		this.bridgeBean.state = bridgeBean.state;
		this.notifyStateChanged(LOADING_CHANGED);
	}

	@JavascriptInterface
	public void wechatShare(FMBridgeBean bean) {
		// Copies the four share fields from the page's JSON into extras for WXShareActivity.
		Intent sIntent = new Intent(AppContext.getContext(),
				WXShareActivity.class);
		sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sIntent.putExtra("url", bean.shareContentUrl);
		sIntent.putExtra("imageSource", bean.shareImageUrl);
		sIntent.putExtra("title", bean.shareTitle);
		sIntent.putExtra("content", bean.shareContent);
		AppContext.getContext().startActivity(sIntent);
	}

	/**
	 * Returns true when the user is logged out and a login screen was started, and false when
	 * logged in, so callers can stop. Which login path runs depends on the app's config, and
	 * fromWhere tells the login flow where to return.
	 */
	private boolean redirectIfNotLoggedIn(final String fromWhere) {
		if (!UserSession.getInstance().isLoggedIn()) {
			if (AppConfig.getInstance().useSessionLogin() ) {
				UserSession.getInstance().startLoginActivity(AppContext.getContext(),
						fromWhere, null);
			} else {
				Intent iplLogin = new Intent(AppContext.getContext(),
						LoginActivity.class);
				iplLogin.putExtra("fromWhere", fromWhere);
				iplLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(iplLogin);
			}
			return true;
		}
		return false;
	}
}
