package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class UserInfoBean extends FMResponse<UserInfoBean> {
    /**
     * memGuid
     */
    public String memGuid = "";

    /**
     * token
     */
    public String token = "";

    /**
     * 绑定的手机号码 (掩码展示 如：138****0000)
     */
    public String phone = "";

    /**
     * 绑定的邮箱 (掩码展示 如：us****er@mail.example)
     */
    public String mail = "";

    /**
     * 定位信息
     */
    public String locationMsg = "";

    /**
     * 是否设置支付密码 1 为已设置
     */
    public int isSetPayPassword;

    /**
     * 是否新用户 1 为新用户
     */
    public int isNewUser;

    /**
     * 会员卡
     */
    public MemberCard memberCard;

    public static class MemberCard {
        /** 是否已绑定 "1" 为已绑定 */
        public String isBand;
    }
}
