/*
 * Holds a user-profile response keyed by openid and unionid. Its string fields start as empty
 * rather than null, while privilege stays null until assigned.
 */
package com.rt.market.fresh.common.umeng;

import java.util.List;

public class AuthWeiXinUserInfo {
    public String openid = "";
    public String nickname = "";
    public String language = "";
    public String province = "";
    public String city = "";
    public String headimgurl = "";
    public List<String> privilege;
    public String country = "";
    public String unionid = "";
    public int subscribe;
    public long subscribe_time;
    public String remark = "";
    public int sex;
    public int groupid;
}
