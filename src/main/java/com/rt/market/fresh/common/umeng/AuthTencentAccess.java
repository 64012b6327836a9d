/*
 * Holds an access-token response: return code, tokens, open id, expiry, message and timing values,
 * with string fields starting as empty.
 */
package com.rt.market.fresh.common.umeng;

public class AuthTencentAccess {
    public int ret;
    public String pay_token = "";
    public String pf = "";
    public String openid = "";
    public String pfKey = "";
    public int expires_in;
    public String msg = "";
    public int login_cost;
    public int query_authority_cost;
    public String access_token = "";
    public int authority_cost;
}
