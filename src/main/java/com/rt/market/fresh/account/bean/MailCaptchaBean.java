package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * Description: 邮件验证bean
 */

public class MailCaptchaBean extends FMResponse<MailCaptchaBean> {
}
