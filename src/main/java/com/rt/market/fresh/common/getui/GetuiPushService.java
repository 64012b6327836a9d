package com.rt.market.fresh.common.getui;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务
 */
public class GetuiPushService extends PushService {
}
