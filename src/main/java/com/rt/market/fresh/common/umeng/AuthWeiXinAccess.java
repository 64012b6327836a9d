/*
 * Holds an access-token response with access and refresh tokens, open id, expiry, scope and union
 * id.
 */
package com.rt.market.fresh.common.umeng;

public class AuthWeiXinAccess {
    public String access_token = "";
    public String refresh_token = "";
    public String openid = "";
    public int expires_in;
    public String scope = "";
    public String unionid = "";
}
