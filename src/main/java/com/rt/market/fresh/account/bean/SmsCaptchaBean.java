package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * Description: 短信验证码bean
 */

public class SmsCaptchaBean extends FMResponse<SmsCaptchaBean>{
}
