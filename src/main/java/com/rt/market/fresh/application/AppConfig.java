package com.rt.market.fresh.application;

import com.rt.market.fresh.common.LocationHelper;

import lib.core.callback2.ResponseCallback;
import lib.core.util.Preferences;

/**
 * 应用配置：当前环境、本App的形态开关，以及登录用户的常用信息
 */
public class AppConfig {

    /** 当前环境：Dev / Beta / Preview / Online，由 ChangeEnvironmentActivity 切换 */
    public static String currentEnv = Preferences.getInstance().getStringOrDefault("CURRENT_EVN", "Online");

    private boolean needRefresh = true;
    private boolean refreshEnabled = true;

    private AppConfig() {
    }

    private static class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    public static AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 环境的服务器地址：系统属性 actogo.server.环境名，其次 actogo.server
     */
    public static String getBaseUrl(String env) {
        return System.getProperty("actogo.server." + env, System.getProperty("actogo.server", "http://localhost:8080"));
    }

    /**
     * 按当前环境重建接口环境，完成后回调
     */
    public void refresh(ResponseCallback callback) {
        AppContext.setInstance(null);
        AppContext context = AppContext.getInstance();
        if (callback != null) {
            callback.onSucceed(0, context);
        }
    }

    public void release() {
        AppContext.setInstance(null);
    }

    // ---------------- 登录用户 ----------------

    public boolean isLogin() {
        return UserSession.getInstance().isLoggedIn();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isFreshLogin() {
        return isLogin();
    }

    public boolean isGuest() {
        return !isLogin();
    }

    public void setToken(String token) {
        UserSession.getInstance().setToken(token);
    }

    public void setMemGuid(String guid) {
        UserSession.getInstance().setGuid(guid);
    }

    public String getMemberId() {
        return UserSession.getInstance().getGuid();
    }

    public void setLoginType(int type) {
        UserSession.getInstance().setLastLoginMode(type);
    }

    public void setLoginAccount(String account) {
        UserSession.getInstance().setLastLoginUsername(account);
    }

    public void setUserName(String userName) {
        setLoginAccount(userName);
    }

    public String getBoundPhone() {
        return UserSession.getInstance().getBindPhone();
    }

    public void setPhone(String phone) {
        UserSession.getInstance().setBindPhone(phone);
    }

    public void setUserPhone(String phone) {
        setPhone(phone);
    }

    public String getCid() {
        return UserSession.getInstance().getClientId();
    }

    /** 会员卡绑定状态："1" 已绑定 */
    public void setVipCardBindState(String state) {
        Preferences.getInstance().applyString("VIP_CARD_BIND_STATE", state);
    }

    public String getMemberStatus() {
        return Preferences.getInstance().getStringOrDefault("VIP_CARD_BIND_STATE", "0");
    }

    public String getStoreId() {
        return Preferences.getInstance().getString2(LocationHelper.KEY_SHOP_ID);
    }

    public String getCurrentAddress() {
        return Preferences.getInstance().getString2(LocationHelper.KEY_ADDRESS);
    }

    public String getPicCacheSize() {
        return UserSession.getInstance().getCacheSize();
    }

    public void clearCache() {
        UserSession.getInstance().clearCache();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    // ---------------- 本App的形态（欧尚生鲜独立App，手机客户端，正式环境） ----------------

    public boolean isDebugMode() {
        return AppFlags.debugMode;
    }

    public boolean isBuiltIn() {
        return false;
    }

    public boolean isEmbeddedMode() {
        return false;
    }

    public boolean isRestrictedMode() {
        return false;
    }

    public boolean isSimpleMode() {
        return false;
    }

    public boolean useHostLogin() {
        return isEmbeddedMode();
    }

    public boolean useSessionLogin() {
        return false;
    }

    public boolean useMarketWxEntry() {
        return true;
    }

    public boolean useLegacyWxEntry() {
        return false;
    }

    public boolean useRetailWxEntry() {
        return false;
    }

    public boolean isMainAppVariant() {
        return true;
    }

    public boolean isPartnerAppVariant() {
        return false;
    }

    public boolean isPartnerChannel() {
        return false;
    }

    public boolean isAcSource() {
        return true;
    }

    public boolean isFnSource() {
        return false;
    }

    public boolean isMobileH5Client() {
        return false;
    }

    public boolean isPadClient() {
        return false;
    }

    public boolean isShareHidden() {
        return false;
    }

    public boolean isShareDisabled() {
        return false;
    }

    public boolean isWechatPayDisabled() {
        return false;
    }

    public boolean isOutsideUrlEnabled() {
        return false;
    }

    public boolean isAr230Enabled() {
        return false;
    }

    public boolean isTrackAlarmDisabled() {
        return false;
    }

    public boolean isLoginPageTracked() {
        return false;
    }

    public boolean isStatusBarTintDisabled() {
        return false;
    }

    public boolean hasStatusBarView() {
        return true;
    }

    public boolean shouldAddStatusBarView() {
        return hasStatusBarView();
    }

    public boolean hasStatusBarPadding() {
        return hasStatusBarView();
    }
}
