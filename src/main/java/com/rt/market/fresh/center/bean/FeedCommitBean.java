/*
 * Response holder with a string code and message, both defaulting to empty strings.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class FeedCommitBean extends FMResponse<FeedCommitBean> {
    public String code = "";
    public String msg = "";
}
