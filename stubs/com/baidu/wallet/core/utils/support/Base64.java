/*
 * 替身：百度钱包 SDK 自带的 Base64（support 包），用 android.util.Base64 做。
 */
package com.baidu.wallet.core.utils.support;

public final class Base64 {

    public static byte[] decode(byte[] source) {
        return android.util.Base64.decode(source, android.util.Base64.NO_WRAP);
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
