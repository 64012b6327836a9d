/*
 * Response holder with a list of Img entries, each holding one url string that defaults to empty.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class UploadImgsBean extends FMResponse<UploadImgsBean> {
    public ArrayList<Img> img;

    public static class Img {
        public String url = "";
    }
}
