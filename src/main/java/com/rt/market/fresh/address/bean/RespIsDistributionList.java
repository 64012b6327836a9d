/*
 * Batch delivery check response holding a list of GpsListRespInfo delivery areas.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.List;

/**
 * 配送区域列表
 */
public class RespIsDistributionList extends FMResponse<RespIsDistributionList> {
    public List<GpsListRespInfo> gpsListRes; //区域数组信息
}
