/*
 * Response for a finished payment: a status block, the recipient's name, mobile and address,
 * key/value description rows with a colour, operation buttons and goods ids.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class FMNetPaySuccess extends FMResponse<FMNetPaySuccess> {

    public StatusInfo statusInfo;
    public UserInfo userInfo;
    public ArrayList<DescInfo> descInfo;
    public ArrayList<OperationButton> btns;
    public ArrayList<String> goodIds;

    /**
     * These inner classes are non-static, so each instance holds a reference to an enclosing
     * FMNetPaySuccess and cannot be created without one.
     */
    public class StatusInfo {
        public int type;
        public String value;
        public String notice;
    }

    public class UserInfo {
        public String name;
        public String mobile;
        public String address;
    }

    public class DescInfo {
        public String key;
        public String value;
        public String color;
    }



}
