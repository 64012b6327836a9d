/*
 * Response to the home GPS lookup: resolved location, default address, city list and shop info,
 * plus a result type and text for the UI.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.bean.GlobalShopInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取当前GPS信息 是否图片获取到默认地址
 **/
public class RespGPSHomeInfo extends FMResponse<RespGPSHomeInfo> implements Serializable {
    public LocationInfo location;
    public AddressInfo addr;
    public List<CityInfo> cityList;
    public GlobalShopInfo shopInfo;
    /**
     * Read type before the other fields, since codes 1 to 3 mean no normal location or shop match.
     */
    public int type; //0:成功  1:gps在服务区域之外 2:gps在服务区域内外均无  3：gps解析失败
    public String reservedStoreCode; //预约标识
    public String errorTip; // 气泡错误提示
    public String errorUrl; //跳转链接
    /**
     * errorTip, errorUrl and addrWarn are texts and links meant to be shown to the user.
     */
    public String addrWarn; // 店铺不在范围内文本提示，显示提示给用户
}
