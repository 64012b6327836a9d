/*
 * Response class for fetchCampInfo in CampSearchRequest, with content and total both held as
 * strings.
 */
package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class RespGetCampInfo extends FMResponse<RespGetCampInfo> {
    public String content;
    public String total;
}
