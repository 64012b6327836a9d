package com.baidu.wallet.scancode.otp;

import android.content.Context;

import org.apache.commons.codec.binary.Base32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HOTP (RFC 4226): HMAC-SHA1 of the counter, dynamically truncated to the
 * given number of digits.
 */
public class OtpTokenBase {

    private byte[] secret;
    private long drift;
    private long counter;
    private int digits;

    /**
     * @param base32Secret the OTP secret, base32 encoded
     * @param drift        added to the counter
     * @param digits       length of the token
     */
    public OtpTokenBase(String base32Secret, long drift, int digits) {
        this.secret = new Base32().decode(base32Secret);
        this.drift = drift;
        this.digits = digits;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public String generateToken(Context context) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            long value = counter + drift;
            byte[] data = new byte[8];
            for (int i = 7; i >= 0; i--) {
                data[i] = (byte) value;
                value >>>= 8;
            }
            byte[] hash = mac.doFinal(data);
            int offset = hash[hash.length - 1] & 0xf;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            String otp = Integer.toString(binary % (int) Math.pow(10, digits));
            while (otp.length() < digits) {
                otp = "0" + otp;
            }
            return otp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
