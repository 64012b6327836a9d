/*
 * Response holder whose list starts empty rather than null; each entry pairs an int code with
 * description text.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class FeedTypeBean extends FMResponse<FeedTypeBean> {
    public ArrayList<FeedTypeList> list = new ArrayList<FeedTypeList>();

    public static class FeedTypeList {
        public int code;
        public String desc;
    }
}
