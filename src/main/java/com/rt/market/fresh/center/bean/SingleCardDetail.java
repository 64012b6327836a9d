/*
 * Serializable holder for one card history row; every field is a string except voucherType, which
 * is an int here, unlike the String voucherType in SingleCard.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;

public class SingleCardDetail implements Serializable{
    /**
     * 积分卡历史比喔
     */
    public String ins_dt;
    public String desc;
    public String point_sign;
    public String point;
    public String point_count;
    //积分卡状态
    public String vcs_status;

    public int voucherType;
}
