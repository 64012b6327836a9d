/*
 * Reset-password reply; isCaptchaCorrect defaults to an empty string, not 1.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class ResetPasswordBean extends FMResponse<ResetPasswordBean> {
    /**
     * 是否输入的手机验证码是正确的  1：为正确
     */
    public String isCaptchaCorrect = "";
}
