/*
 * Response holder with a service phone string and two lists of desc/url items; the lists start
 * null while the string fields start empty.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 帮助中心
 */
public class HelpCenterBean extends FMResponse<HelpCenterBean> {
    public String serviceTel = "";
    public ArrayList<ServiceItem> fresh;
    public ArrayList<ServiceItem> takeOut;


    public static class ServiceItem {
        public String desc = "";
        public String url = "";
    }

}
