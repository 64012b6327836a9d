/*
 * Plain data holder with public fields and no behaviour: two nested description/link pairs plus
 * sharing fields. Each String field, nested ones included, starts as an empty string, while the
 * two nested-object fields start null.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * 关于fm application
 */
public class AboutBean extends FMResponse<AboutBean> {
    public AboutFresh aboutFresh;
    public MerchantInformation merchantInformation;
    public String share_url = "";
    public String qrCode = "";
    public String share_icon = "";
    public String share_msg = "";
    public String share_title = "";


    public static class MerchantInformation {
        public String desc = "";
        public String url = "";
    }

    public static class AboutFresh {
        public String desc = "";
        public String url = "";
    }

}
