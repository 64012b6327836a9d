/*
 * Response carrying a share count and an active flag, both as strings, plus share content with
 * picture, text, title and url.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class FMNetPaySuccessShare extends FMResponse<FMNetPaySuccessShare>{

    public String count;
    public String isActive;

    public ShareInfo info;

    public class ShareInfo {
        public String pic;
        public String info;
        public String title;
        public String url;
    }
}
