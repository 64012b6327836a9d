/*
 * Carries the login disclaimer text, plus the register agreement button's text and URL, each
 * defaulting to an empty string.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class LoginRegisterProtocolBean extends FMResponse<LoginRegisterProtocolBean> {
    /**
     * 登录免责声明
     */
    public String loginMsg = "";

    /**
     * 注册服务协议按钮文字
     */
    public String registerMsg = "";

    /**
     * 注册服务协议按钮URL
     */
    public String agreementUrl = "";
}
