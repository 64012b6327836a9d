/*
 * 替身：百度钱包的安全库 SafePay（本地 so，加解密与扫码串映射）。这里无法获得，
 * 加密即 Base64 编码、解密即解码；扫码串的数字原样保留（真库按自己的表重排）。
 */
package com.baidu.android.pay;

import android.util.Base64;

import java.nio.charset.Charset;

public final class SafePay {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SafePay instance = new SafePay();

    public static SafePay getInstance() {
        return instance;
    }

    /** 服务端下发的密文（这里是 Base64）还原为明文；不能还原时为 ""。 */
    public String decrypt(String info) {
        try {
            return new String(Base64.decode(info, Base64.NO_WRAP), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    public String tokenEncrypt(String token) {
        return Base64.encodeToString(token.getBytes(UTF8), Base64.NO_WRAP);
    }

    public String tokenDecrypt(String encryptToken) {
        return decrypt(encryptToken);
    }

    public String mapScancode(String code) {
        return code;
    }
}
