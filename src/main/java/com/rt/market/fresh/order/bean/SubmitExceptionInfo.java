package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitExceptionInfo implements Serializable {

    public String hasGoodsRemain;// "是" 如果存在免运费费用后剩余金额大于剩余可支付金额  "否"
    public String ex_msg;  // 获取异常信息 用户退出或周边订单时使用
    public String ex_msgColor;  // 异常信息字体颜色，eg:#000000

    public ArrayList<String> exception_goods_list;//下单 上一步验证，服务端无货的列表、库存不足列表、失效券 数据
}
