package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * *	商品信息
 */
public class MealCartMerchandise implements Serializable {
    public String rowid;//	购物车ID	necessary　R
    public String sm_name;//	商品名称	necessary　R
    public String sku_id;//	商品SKU ID	necessary　R
    public String sm_pic;//	商品图片	R
    public String spec_unit;//	规格单位	R
    public String weight_unit;//	重量单位	R
    public int qty;//	商品选购数量（总重=t_qty*g_load）	necessary　R
    public int other_qty;//	商品差异购买数量
    public int kind;//	商品大类，1:重量商品 2:标品 4:称重件
    public int selected_status;//	选购状态，0:未选中 1:已选中
    public int ssm_limit_qty;//	限购数量
    public String ssm_limit_desc;//	限时限购描述
    public String prepareTime;//	准备时间
    public String processTime;//	烹饪时间
    public String cookingPrice;//	小锅费
    public String estimatedTime;//	预计送达时间
    public String diningWindow;//	禧餐档口名称
    public String diningWindowId;//	禧餐档口ID
    public String cookingMethod;//	烹饪方式描述
    public String subtotalPrice;//	小计金额
    public int presentFreeFreight;//	赠送免邮券
    public String present_voucher_seq;//	赠送优惠券编号
    public String delete_pop_info;//	删除商品时弹窗，为空时该商品可删除，不为空时，不可删除
    public ArrayList<MTag> total_tag_list;// 	[ MTag ]	商品标签列表
    public int max_select;//	最大选购数量(拼团活动需要)	necessary　R
    public int min_select;//	最小选购数量(拼团活动需要)	necessary　R
    public int multiple;//	倍数(拼团活动需要)	necessary　R
    public int is_max_select;//	是否达到最大数量(拼团活动需要)　R
    public String service_name;//	服务项目名称(拼团活动需要)	necessary　R
    public String service_id;//	服务项目编号(拼团活动需要)	necessary　R
    public String specificate;//	规格(拼团活动需要)	necessary　R
    public int is_zero_goods;//	是否为０元购商品(拼团活动需要)　R
    public int source_sell;//	０元购对应的售卖商品个数(拼团活动需要)　R
    public String add_pop_info;//	增加商品时弹窗提醒(拼团活动需要)　R
    public String check_pop_info;  //	选中未选商品时弹窗提醒（拼团活动需要）
    public String disable_reason;//	商品不可用原因(拼团活动需要)　R
    public ArrayList<FootTag> foot_tag_list;// 	商品角标信息
    public boolean joinFullGift;//	是否赠送满赠信息
    public int force_select;    //		强制选中
}
