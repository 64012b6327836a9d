/*
 * Protects and uses a one-time-password token: it measures the offset between the local clock and
 * a server's Date header, and it generates time-based codes from the token. Before storage,
 * encryptToken UTF-8 encodes the token, XORs it with the pass uid when there is one, appends a
 * flag byte (1 if XORed, 0 if not) and passes the result to SafePay. decryptToken reverses this:
 * SafePay decrypts, the last byte is read as the flag, and the XOR is undone only when the flag is
 * 1 and a uid is present.
 */
package com.baidu.wallet.scancode.otp;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.wallet.api.BaiduWallet;
import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

@Instrumented
public final class OtpCipher {

    /**
     * Holds the server time in seconds; each getTimeDrift call resets it before fetching.
     */
    private static long serverTimeSeconds = 0;
    private static int timeoutSeconds = 10;
    // 取服务器时间的地址：系统属性 wallet.otp.time.url（本机的替身服务器）
    private static final String TIME_URL_KEY = "wallet.otp.time.url";

    /**
     * Returns local seconds minus server seconds, so local 1000 and server 995 gives 5. If the URL
     * or connection fails, it returns the localTime argument unchanged.
     */
    public static long getTimeDrift(long localTime) throws Exception {
        long currentTime = localTime;
        try {
            serverTimeSeconds = 0;
            HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(
                    new URL(System.getProperty(TIME_URL_KEY, "http://127.0.0.1/")).openConnection());
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.connect();

            // getDate gives milliseconds, or 0 when the header is absent, which makes the drift
            // equal the current local seconds.
            serverTimeSeconds = connection.getDate() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return currentTime;
        }

        currentTime = System.currentTimeMillis() / 1000 - serverTimeSeconds;
        return currentTime;
    }

    public static String generateOtp(Context context, int timeStep, String token) {
        String genToken = "";
        if (!TextUtils.isEmpty(token)) {

            // A null or empty token skips generation and returns an empty string.
            TimeBasedOtpToken timeToken = new TimeBasedOtpToken(token, timeStep, 0, 4);
            genToken = timeToken.generateToken(context);
        }
        return genToken;

    }

    public static String encryptToken(String token, Context context) {
        String bduss = BaiduWallet.getInstance().getPassUid();

        if (!TextUtils.isEmpty(token)) {
            try {
                byte[] tokenBytes;
                // 区分有无bduss需要加混淆
                if (TextUtils.isEmpty(bduss)) {
                    tokenBytes = appendFlag(token.getBytes("UTF-8"), false);
                } else {
                    tokenBytes = xorWithKey(token.getBytes("UTF-8"), bduss.getBytes("UTF-8"));
                    tokenBytes = appendFlag(tokenBytes, true);
                }
                token = SafePay.getInstance().tokenEncrypt(new String(tokenBytes, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // If UTF-8 encoding fails, the plain input token is returned.
        return token;
    }

    /**
     * Copies the bytes and adds one flag byte, so {0x61,0x62} with add true becomes
     * {0x61,0x62,0x01}. Null or empty input is returned without a flag.
     */
    private static byte[] appendFlag(byte[] dataBytes, boolean add) {
        if (dataBytes != null && dataBytes.length != 0) {
            byte[] flagBytes = new byte[dataBytes.length + 1];
            int index = 0;
            for (byte data : dataBytes) {
                flagBytes[index] = data;
                index++;
            }
            flagBytes[dataBytes.length] = (byte) (add ? 1 : 0);
            return flagBytes;
        }

        return dataBytes;
    }

    /**
     * Repeats the key cyclically: five data bytes with a two-byte key use key indices 0,1,0,1,0.
     * Applying it twice with the same key restores the data. The key must be non-empty, and both
     * callers check this.
     */
    public static byte[] xorWithKey(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0, j = 0, max = data.length; i < max; i++, j++) {
            out[j] = (byte) (data[i] ^ key[j % key.length]);
        }
        return out;
    }

    public static String decryptToken(String encryptToken, Context context) {
        String bduss = BaiduWallet.getInstance().getPassUid();
        String decryptToken = SafePay.getInstance().tokenDecrypt(encryptToken);
        if (!TextUtils.isEmpty(decryptToken)) {
            try {
                byte[] tokenBytes = decryptToken.getBytes("UTF-8");
                if (tokenBytes.length >= 1) {
                    byte[] commonTokenBytes = new byte[tokenBytes.length - 1];
                    System.arraycopy(tokenBytes, 0, commonTokenBytes, 0, tokenBytes.length - 1);
                    int blendFlag = (int) tokenBytes[tokenBytes.length - 1];
                    // If the flag is 1 but no uid is available now, the bytes stay XORed.
                    if (blendFlag == 1 && !TextUtils.isEmpty(bduss)) {
                        // 有bduss的用xor还原
                        commonTokenBytes = xorWithKey(commonTokenBytes, bduss.getBytes("UTF-8"));
                    }

                    return new String(commonTokenBytes, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Returned when decryption gives an empty result or encoding fails.
        return "";
    }
}
