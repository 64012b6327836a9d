/*
 * Builds the common set of analytics fields that tracking events carry, filling every field once
 * in the constructor from app-wide helpers and singletons. The values are a snapshot of the state
 * when the object is built. The session id lives in shared static state on TrackHelper and is
 * reused by every BaseTrack built in the same visit.
 */
package com.rt.market.fresh.track.bean;

import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.track.TrackHelper;

import lib.core.common.UdidHelper;
import lib.core.util.AppContext;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

public class BaseTrack {
    /**
     * 用户唯一标识
     */
    public String udid = UdidHelper.getUdid();
    /**
     * 用户每次访问session号
     */
    public String session_id;
    /**
     * 客户端类型 3Android,5androidPad，13mobileH5
     */
    public String client_type;
    /**
     * 用户GUID
     */
    public String mem_guid;
    /**
     * 用户请求时间
     */
    public String client_time;
    /**
     * 终端平台信息
     */
    public String terminal_os;
    /**
     * 客户端版本号
     */
    public String ver;
    /**
     * 来源渠道
     */
    public String traffic_channel;
    /**
     * ip地址
     */
    public String ip;
    /**
     * 网络类型 wi-fi 或 移动网络
     */
    public String network;
    /**
     * gps 信息， 当前位置信息
     */
    public String gps;
    /**
     * 区ID
     */
    public String area_code;
    /**
     * udid首次进入时间
     */
    public String udid_first_time;

    public BaseTrack() {
        // If no shared session id exists yet, one is generated first, so the first event of a
        // visit starts the session that later events reuse.
        if (EmptyUtils.isEmpty(TrackHelper.sessionId)) {
            TrackHelper.refreshSession();
        }
        session_id = TrackHelper.sessionId;
        // The H5 check runs before the pad check, so a client matching both reports "13"; a client
        // matching neither falls back to "3".
        if (AppConfig.getInstance().isMobileH5Client()) {
            client_type = "13";
        }else if (AppConfig.getInstance().isPadClient()) {
            client_type = "5";
        }else {
            client_type = "3";
        }
        mem_guid = UserSession.getInstance().getGuid();
        // Epoch milliseconds as a decimal string.
        client_time = String.valueOf(System.currentTimeMillis());
        terminal_os = "android";
        ver = AppContext.getInstance().getVersionName();
        traffic_channel = LibMgrOfUMAnalytics.getChannel();
        ip = DeviceInfo.getInstance().getIpAddress();
        // The network type number is stored as its decimal string form.
        network = String.valueOf(DeviceInfo.getNetworkType());
        gps = TrackHelper.getGpsLocation();
        area_code = LocationHelper.getInstance().getShopInfo().shopId;
        udid_first_time = TrackHelper.getFirstLaunchTime();
    }
}
