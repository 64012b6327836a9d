/*
 * Request that wraps a list of GpsListReqInfo areas to check in one call.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 配送区域列表
 */
public class ReqIsDistributionList implements Serializable {
    public List<GpsListReqInfo> gpsListReq; //区域数组信息
}
