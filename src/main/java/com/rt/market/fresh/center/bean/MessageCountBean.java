/*
 * Response carrying a single integer message count.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class MessageCountBean extends FMResponse<MessageCountBean>{

    public int count;

}
