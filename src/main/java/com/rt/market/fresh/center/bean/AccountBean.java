/*
 * Plain data holder extending FMResponse with itself as type argument, grouping login state, user
 * details, a share block, several menu entries of one shared MemberInfo shape, an order summary
 * and a list of orders. It has no methods, and every field is public, so any value comes from
 * outside assignment.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * Account bean
 */
public class AccountBean extends FMResponse<AccountBean> {


    /**
     * Defaults to -1 rather than Java's 0, so an unassigned value can be told apart from a zero.
     */
    public int islogin = -1;
    public AppShare appShare;
    /**
     * Balance, coupon, card, address, suggestion, service and area entries all reuse MemberInfo,
     * so each is a type/name/url/show record, and each is null until assigned.
     */
    public MemberInfo myBalance;
    public MyOrderBean myOrder;
    public MemberInfo myCoupon;
    public MemberInfo myCard;
    public MemberInfo myAddress;
    public MemberInfo suggestion;
    public MemberInfo serviceCentre;
    public MemberInfo distributionArea;
    public ArrayList<OrderInfoBean> orderInfos;
    public UserInfo userInfo;
    public CalmebexHistoryOrder calmebexOrder;
    public String guidPng;

    public static class CalmebexHistoryOrder {
        public String show;
        public String type;
        public String title;
        public String content;
        public String icon;
    }

    public static class UserInfo {

        public String nickName;
        public String account;
        public String headPortrait;
        public String maskPhone;
        public String noLoginPassword;
        /**
         * Same -1 default as islogin, keeping an unassigned value apart from zero.
         */
        public int isLoginPassword = -1;

    }

    // app share info
    public static class AppShare {
        public String type;
        public String name;
        public String share_url;
        public String share_icon;
        public String share_msg;
        public String share_title;
        public String rightExplain;

    }

    public static class MemberInfo {
        public String type;
        public String name;
        public String url;
        public String rightExplain;
        public String show;
    }


}
