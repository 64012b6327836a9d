/*
 * Takes a snapshot of session values at construction time. Each field initializer reads the
 * UserSession and LocationHelper singletons or DeviceUtils once, when an instance is created. A
 * later login, logout or shop change only shows up in a newly created instance.
 */
package com.rt.market.fresh.common.bean;

import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;

import lib.core.callback2.ResponseCallback;
import lib.core.device.DeviceUtils;

public class FMCookie {
	/**
	 * Passes a null callback, so the field holds only the value getToken returns directly.
	 */
	@SuppressWarnings("unused") 
	public String AUTH_TOKEN = UserSession.getInstance().getToken((ResponseCallback) null);
	
	@SuppressWarnings("unused") 
	public String yx_guid = UserSession.getInstance().getGuid();
	
	@SuppressWarnings("unused") 
	public String yx_username = UserSession.getInstance().getLastLoginUsername();
	
	@SuppressWarnings("unused") 
	public boolean yx_islogin = UserSession.getInstance().isLoggedIn();
	
	/**
	 * getShopInfo() must return non-null here, or constructing the object throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unused") 
	public String yx_storecode = LocationHelper.getInstance().getShopInfo().shopId;

	@SuppressWarnings("unused")
	public String yx_deviceId = DeviceUtils.getDeviceId();
}
