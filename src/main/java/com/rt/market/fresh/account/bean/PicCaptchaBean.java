/*
 * Picture captcha reply; captchaUrl has no default and stays null unless the reply sets it.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * Description: 图形验证bean
 */

public class PicCaptchaBean extends FMResponse<PicCaptchaBean> {
    public String captchaUrl;
}
