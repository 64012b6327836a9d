package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 话费充值订单信息
 */
public class FNRechargeInfo implements Serializable {
	private static final long serialVersionUID = 4577832164276904293L;
	//参数:
	public int    isRecharge; //是否是话费充值订单 1是 0 否
	public String phone;  //手机号
	public String  rechargeMoney;//充值金额，无图标的金额，文字展示
	public String rechargeContent;//描述: 中国移动话费充值内容列表页显示，充值成功100元
	public String providerCoName; //服务商公司名
	public String markPhone; //服务热线
}
