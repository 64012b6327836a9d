/*
 * Response holder with a single image string defaulting to empty.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class UploadImgBean extends FMResponse<UploadImgBean> {
    public String img = "";
}
