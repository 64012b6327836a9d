package com.baidu.wallet.scancode.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanCodeLocalDataTest {
    // RFC 4226 的种子 "12345678901234567890"（Base32），时间步长 1000 秒
    private static final String SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    private final Context context = RuntimeEnvironment.getApplication();

    private void saveKey(String plain) {
        GetOTPKeyAndBfbIdResponse response = new GetOTPKeyAndBfbIdResponse();
        response.token_info = Base64.encodeToString(plain.getBytes(), Base64.NO_WRAP);
        ScanCodeLocalData.saveOtpKey(response, context);
    }

    /** 付款码 = "31" + 付款方式序号 + 4 位 OTP + 密钥第 2 段；OTP 是 RFC 4226 在该时间步的值，换一步就变。 */
    @Test
    public void payCodeIsTheOtpOfTheTimeStep() {
        saveKey("walletotp|1|13800138000|" + SEED + "|a|b|c|1000|d");
        long now = System.currentTimeMillis() / 1000;
        ScanCodeLocalData.setLaterServerTime(context, now - 1500);
        assertEquals("310708213800138000", ScanCodeLocalData.generateScanCode(context));
        ScanCodeLocalData.setLaterServerTime(context, now - 2500);
        assertEquals("310915213800138000", ScanCodeLocalData.generateScanCode(context));
    }

    /** 不是 walletotp 的密钥、或密钥被清掉后，不出付款码。 */
    @Test
    public void noPayCodeWithoutAWalletOtpKey() {
        saveKey("otherotp|1|13800138000|" + SEED + "|a|b|c|1000|d");
        assertEquals("", ScanCodeLocalData.generateScanCode(context));
        ScanCodeLocalData.clearOtpKey(context);
        assertTrue(ScanCodeLocalData.isOtpKeyEmpty(context));
        assertEquals("", ScanCodeLocalData.generateScanCode(context));
    }
}
