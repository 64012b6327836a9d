package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class CheckUserBean extends FMResponse<CheckUserBean> {
    /**
     * 是否有帐号
     * 用户名存在为1不存在为-1
     */
    public String isUserExist = "";

    /**
     * 是否绑定手机号
     * 1为绑定 - 1为未绑定
     */
    public String isBindPhone = "";

    /**
     * 是否设置支付密码
     * 1为已经设置 -1为未设置
     */
    public String isSetPayPassword = "";

    /**
     * 是否设置登录密码
     * 1为已经设置 -1为未设置
     */
    public String isSetLoginPassword = "";

    /**
     * 手机号(掩码展示)
     * 例如 132****1234
     */
    public String phone = "";
}
