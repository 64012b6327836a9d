/*
 * 替身：百度钱包 SDK 的数据模型 GetOTPKeyAndBfbIdResponse（服务端下发的 OTP 密钥），只有用到的字段。
 */
package com.baidu.wallet.scancode.datamodel;

public class GetOTPKeyAndBfbIdResponse {
    public String token_info;
}
