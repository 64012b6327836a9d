/*
 * Holds the user's identity in one shared instance: a guid whose presence means logged in, a
 * client id and a session token. Each is cached in a field and persisted through Preferences, and
 * getters fall back to the stored value when the field is empty. getToken asks the server when
 * neither the field nor storage has a token. The login checks start either a host login screen
 * through an implicit action or the local LoginActivity, as AppConfig chooses. logoutRemote calls
 * the server and, on success, runs logout on the UI thread to reset local state.
 */
package com.rt.market.fresh.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.TokenBean;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.getui.GetuiManager;

import java.io.File;

import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.common.Salt;
import lib.core.handler.UiHandler;
import lib.core.util.AppInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.FileUtils;
import lib.core.util.LogUtils;
import lib.core.util.Preferences;

/**
 * 用户个人信息数据模型单例类
 */
public class UserSession{
	private String guid;
	private String clientId ;
	private static String sessionToken = null;
	
	private UserSession() {}
	
	/**
	 * The holder class is initialised on the first call, and class initialisation runs once, so
	 * every caller gets the same instance without locking.
	 */
	public static final UserSession getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static final UserSession instance = new UserSession();
	}

    public void setGuid(String guid) {
        this.guid = guid;
        String str = guid;
        // A non-empty guid is stored with the salt appended; null or empty is stored as is.
        if (!EmptyUtils.isEmpty(guid)) {
            str = guid + Salt.get();
        }
         Preferences.getInstance().applyString("APP_SHARE_PRE_GUID", str);
    }

    public String getGuid() {
        if (EmptyUtils.isEmpty(guid)) {
            String localGuid = Preferences.getInstance().getString2("APP_SHARE_PRE_GUID");
            if (!EmptyUtils.isEmpty(localGuid)) {
                // Removes every occurrence of the salt, reversing setGuid; the result is cached,
                // so preferences are read only while the field is empty.
                localGuid = localGuid.replace(Salt.get(), "");
            }
            guid = localGuid;
        }
        return guid;
    }

    public void setToken(String token) {
        sessionToken = token;
        Preferences.getInstance().applyString("APP_SHARE_PRE_TOKEN", token);
    }

	public void loadClientId() {
		this.clientId = Preferences.getInstance().getString2("app_client_id");
		// The stored id now equals the field, so setClientId does not rewrite it but still uploads
		// it and sets tags.
		setClientId(this.clientId);
	}
    public void setClientId(String clientId) {
		// Persists only a non-empty id that differs from the cached one; the upload below runs on
		// every call.
		if(!EmptyUtils.isEmpty(clientId) && !clientId.equals(this.clientId)) {
        	this.clientId = clientId;
        	Preferences.getInstance().applyString("app_client_id", clientId);
		}
		try {
			GetuiManager.uploadClientId(clientId);
			GetuiManager.setTags(AppInfo.getAppContext());
		} catch(Exception e) {
			LogUtils.error(clientId.toString());
		}
    }
    
    public String getClientId() {
		// Never returns null: an id still empty after loading gives "".
		String clientId = "";
    	if(!(EmptyUtils.isEmpty(this.clientId))) {
			LogUtils.debug("GetUI", "getClientId:" + this.clientId);
    		clientId = this.clientId;
    	} else {
    		loadClientId();
    		if(!EmptyUtils.isEmpty(this.clientId)) {
				LogUtils.debug("GetUI", "getClientId:" + this.clientId);
    			clientId = this.clientId;
    		} else {
				LogUtils.debug("GetUI", "getClientId:" + clientId);
    		}
    	}
    	return clientId;
    }
    
    /**
     * 从服务器获取token
     * @param callback 回调
     */
    public String getToken(final ResponseCallback callback) {
        // Looks in the field, then preferences, then the server; the callback gets onSucceed(0,
        // null) without the token, at once when one is already known.
        if (EmptyUtils.isEmpty(sessionToken)) {
        	sessionToken = Preferences.getInstance().getString2("APP_SHARE_PRE_TOKEN");
        }
        if (EmptyUtils.isEmpty(sessionToken)) {
            requestToken(callback);
        }
        else if (callback!=null){
        	callback.onSucceed(0, null);
        }
        //防止外部抛出异常
        if (EmptyUtils.isEmpty(sessionToken)) {
        	// When a request was started, this returns whatever sessionToken holds at this moment,
        	// or "" if it is still empty; the fetched token is stored by the request's callback.
        	sessionToken = "";
        }
        return sessionToken;
    }
    
    private void requestToken(final ResponseCallback callback){
    	ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.tokenGetToken);
    	builder.setResponseClass(TokenBean.class);
    	
        ResponseCallback cb = new ResponseCallback() {         
            @Override  
            public void onSucceed(int stateCode, Object responseObj) {
                super.onSucceed(stateCode, responseObj);
                TokenBean token = (TokenBean) responseObj;
                
                // A null or blank response sets the token to "", so the next getToken looks in
                // preferences and the server again.
                if (token != null && !EmptyUtils.isEmpty(token.token)) {
                    sessionToken = token.token;
                    Preferences.getInstance().applyString("APP_SHARE_PRE_TOKEN", token.token);
                }
                else {
                    sessionToken = "";
                }
                if (callback!=null){
                    callback.onSucceed(0, null);
                }
            }
        };
        builder.setCallback(cb);
        builder.build().execute();
    }
	
	/**
	 * 是否参加促销（下单时上报），未设置时为"0"
	 */
	public String getSalesPromotion() {
		return Preferences.getInstance().getStringOrDefault("IS_SALES_PROMOTION", "0");
	}

	/**
	 * 判断用户是否登录
	 */
	public boolean isLoggedIn() {
	    // Login state depends on the guid alone, not on the token.
	    return !EmptyUtils.isEmpty(getGuid());
	}
	
	/**
	 * 上次的登录账号
	 */
	public String getLastLoginUsername() {
	    return Preferences.getInstance().getString2("app_account_last_login_username");
	}
	
	public void setLastLoginUsername(String username) {
	    Preferences.getInstance().applyString("app_account_last_login_username", username);
	}

    public int getLastLoginMode() {
        // The mode defaults to 0 when it was never saved.
        return Preferences.getInstance().getIntOrDefault("app_account_last_login_mode", 0);
    }
    
    public void setLastLoginMode(int mode) {
        Preferences.getInstance().applyInt("app_account_last_login_mode", mode);
    }
	
	/**
	 * 绑定手机号
	 */
	public String getBindPhone() {
	    return Preferences.getInstance().getString2("app_account_bind_phone");
	}
	
	public void setBindPhone(String phone) {
	    Preferences.getInstance().applyString("app_account_bind_phone", phone);
	}
	
	public boolean isLoginPwdSet() {
	    return Preferences.getInstance().getBooleanOrDefault("app_account_is_set_login_pwd", false);
	}
	
	public void setLoginPwdSet(boolean isSet) {
        Preferences.getInstance().applyBoolean("app_account_is_set_login_pwd", isSet);
	}
	
	/**
	 * 登录验证
	 */
	public boolean checkLogin(Context con) {
		return checkLogin(con, null);
	}
	
	/**
	 * 登录验证
	 */
	public boolean checkLogin(Context con, Bundle bundle) {
		// Returns false after starting a login screen, so callers stop their action; true means
		// the user is already logged in.
		if (!UserSession.getInstance().isLoggedIn()) {
	        if (AppConfig.getInstance().useHostLogin()){
	            // Host login gets fromWhere "" and the caller's bundle; the local screen below
	            // gets only the bundle's extras.
	            startLoginActivity(con,"",bundle);
	        }else{
                Intent intent = new Intent(con, LoginActivity.class);
                if (bundle!=null){
                    intent.putExtras(bundle);
                }
                con.startActivity(intent);
            }
			return false;
		} else {
			return true;
		}
	}

	/**
	 * checkLogin for Result
	 */
	public boolean checkLoginForResult(Activity con,int requestCode) {
		return checkLoginForResult(con, requestCode, "", null);
	}
	
	/**
	 * checkLogin for Result
	 */
	public boolean checkLoginForResult(Fragment con,int requestCode) {
		return checkLoginForResult(con, requestCode,"", null);
	}
	
	/**
	 * checkLogin for Result
	 * @param fromWhere 登录来源页面
	 */
	public boolean checkLoginForResult(Activity con,int requestCode,String fromWhere, Bundle bundle) {
		if (!UserSession.getInstance().isLoggedIn()) {
            if (AppConfig.getInstance().useHostLogin()) {
                startLoginForResult(con,requestCode, fromWhere, bundle);
            } else {
                // The local login path passes neither fromWhere nor the bundle.
                Intent intent = new Intent(con, LoginActivity.class);
                con.startActivityForResult(intent, requestCode);
            }
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * checkLogin for Result
	 * @param fromWhere 登录来源页面
	 */
	public boolean checkLoginForResult(Fragment con,int requestCode,String fromWhere, Bundle bundle) {
		if (!UserSession.getInstance().isLoggedIn()) {
		    if (AppConfig.getInstance().useHostLogin()){
		        startLoginForResult(con, requestCode, fromWhere, bundle);
	        }else{
	            // Uses the fragment's activity as the intent context, so the fragment must be
	            // attached.
	            Intent intent = new Intent(con.getActivity(), LoginActivity.class);
	            con.startActivityForResult(intent, requestCode);
	        }
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * @return the chache size
	 */
	public String getCacheSize() {
		double dir = FileUtils.getInstance().getFileOrDirSize(AppPaths.imageCachePath, 3);
		// Rounds to two decimals: 12.3456 becomes 1235, shown as "12.35"; 5.0 becomes 500, shown
		// as "5" without a decimal point.
		long rounded = Math.round(dir * 100);
		String size = "";
		if (rounded % 100 == 0) {
			size = (rounded / 100) + "";
		} else {
			size = (rounded / 100.0) + "";
		}
		return size;
	}
	
	/**
	 * clear the cache
	 */
	public void clearCache() {
		FileUtils.getInstance().deleteFile(new File(AppPaths.imageCachePath));
	}
	
	public void logout(String token) {
		// A null guid empties the field and overwrites the stored value, so isLoggedIn turns
		// false; the token is replaced by the given one, not removed.
		UserSession.getInstance().setGuid((String) null);
		UserSession.getInstance().setToken(token);
		CartQuantityManager.getInstance().refresh();
		LocationHelper.getInstance().clearAddressId();
        Preferences.getInstance().applyBoolean("app_center_coupon_clicked", false);

	}
	
	public void logoutRemote() {
		android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
		// The server receives the last login name and the client id; getClientId may upload the id
		// as a side effect.
		params.put("userName", UserSession.getInstance().getLastLoginUsername());
		params.put("cid", UserSession.getInstance().getClientId());

		ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.loginOut);
		builder.setParams(params);
		builder.setResponseClass(LoginOutBean.class);

		ResponseCallback cb = new ResponseCallback() {
			@Override
			public void onSucceed(int stateCode, Object responseObj) {
				super.onSucceed(stateCode, responseObj);
				final LoginOutBean loginOutBean = (LoginOutBean) responseObj;

				// Local state is reset only after a successful, non-empty reply, and on the UI
				// thread via the posted Supplier, whose return value is unused.
				if(!EmptyUtils.isEmpty(loginOutBean)){
					UiHandler.getInstance().post(new Supplier() {
						@Override
						public Object get() {
							UserSession.this.logout(loginOutBean.token);
							return null;
						}
					});
				}
			}
		};
		builder.setCallback(cb);
		builder.build().execute();
	}

    public String getTagRefreshContent() {
        long offset = Preferences.getInstance().getLong2("TAG_REF_TIME");
        // elapsedRealtime counts from boot, so a time stored before a reboot gives a zero or
        // negative difference and triggers a reset.
        long minus = SystemClock.elapsedRealtime() - offset;

        String content;
        // Content is kept for under 24 hours (86,400,000 ms): stored at 1,000,000 and read at
        // 5,000,000 gives 4,000,000, so the saved text is returned.
        if (minus >= 24*60*60*1000 || minus <= 0) {
            Preferences.getInstance().applyString("TAG_REF_CONTENT", ""); // 内容
            Preferences.getInstance().applyLong("TAG_REF_TIME", 0L);
            content = "";
        } else {
            content = Preferences.getInstance().getString2("TAG_REF_CONTENT");
        }
        return content;
    }

    /*
    启动登录的Activity
     */
    public void startLoginActivity(Context con, String from, Bundle bundle){
        Intent intent = new Intent();
        intent.setAction("com.calmebex.market.ACTION_LOGIN");

        // 设置bundle
        if (!EmptyUtils.isEmpty(bundle)){
            // A non-empty bundle from the caller is changed in place; a null or empty one is
            // replaced by a new bundle.
            bundle.putString("fromWhere", from);
            bundle.putBoolean("is_from_fresh_login", true);
        }else{
            bundle = new Bundle();
            bundle.putString("fromWhere", from);
            bundle.putBoolean("is_from_fresh_login", true);
        }
        intent.putExtras(bundle);
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        con.startActivity(intent);
    }

    /*
    启动登录的Activity--for result
     */
    public void startLoginForResult(Object con, int requestCode,String from, Bundle bundle){
        Intent intent = new Intent();
        intent.setAction("com.calmebex.market.ACTION_LOGIN");

        // 设置bundle
        if (!EmptyUtils.isEmpty(bundle)){
            bundle.putString("fromWhere", from);
            bundle.putBoolean("is_from_fresh_login", true);
        }else{
            bundle = new Bundle();
            bundle.putString("fromWhere", from);
            bundle.putBoolean("is_from_fresh_login", true);
        }
        intent.putExtras(bundle);

        // Only an Activity or a support Fragment can start the screen; any other object makes this
        // call do nothing.
        if (con instanceof Activity){
            ((Activity)con).startActivityForResult(intent, requestCode);
        }
        if (con instanceof Fragment){
            ((Fragment) con).startActivityForResult(intent, requestCode);
        }
    }
}
