package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class BindPhoneBean extends FMResponse<BindPhoneBean> {
    /**
     * 数据类提示语
     */
    public String msg = "";
    /**
     * -1	未登入
     * 0	已登入某个会员前置删除中
     * 1	后置登入
     * 2	同账号提示
     * 3	苏宁账号
     * 4	摩西账号
     * 5	自有账号
     * 6	第三方账号，非我方账号
     * <p>
     * 1,5,展示换绑
     * 6展示提示语和有我账号未绑定，尝试绑定。
     */
    public String msgType = "";
}
