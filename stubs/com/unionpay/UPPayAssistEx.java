/*
 * 替身：银联支付控件 UPPayAssistEx（计费渠道，无法获得）。只有被调用的成员。
 * 与真控件一样以 startActivityForResult 打开支付页；这里没有支付页，不会回送结果（未支付），
 * 除非测试自己把 "pay_result" 作为该请求的结果送回 Activity。
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.unionpay.uppay.PayActivity");
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
