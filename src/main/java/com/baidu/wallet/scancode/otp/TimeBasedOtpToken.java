package com.baidu.wallet.scancode.otp;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.scancode.local.ScanCodeLocalData;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeBasedOtpToken extends OtpTokenBase {

    private int timeStep;

    /**
     * @param base32Secret2 the OTP secret
     * @param timeStep      the time step in seconds
     * @param drift         not used; the base always gets a drift of 0
     */

    public TimeBasedOtpToken(String base32Secret2, int timeStep, long drift, int digits) {
        super(base32Secret2, 0L, digits);
        this.timeStep = timeStep;
    }

    @Override
    public String generateToken(Context activity) {
        String otp = "";
        long currentTime =
                Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis() / 1000;
        currentTime = currentTime - ScanCodeLocalData.getLaterServerTime(activity);
        LogUtil.i("OtpTokenUtils", "generateOtp start:" + currentTime);
        super.setCounter(currentTime / timeStep);
        otp = super.generateToken(activity);
        return otp;
    }
}
