package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * user info
 * <br>类描述: 详情包含的用户信息实体
 */
public class UserInfo implements Serializable{
    private static final long serialVersionUID = 8329159831581473216L;

    public String name = "";//用户昵称
    public String mobile = "";//手机号
    public String  address = "";//地址


}
