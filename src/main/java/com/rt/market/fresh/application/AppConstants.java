package com.rt.market.fresh.application;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 应用常量
 */
public class AppConstants {

    /** 数字格式：小数点固定为"."，不随系统语言变化 */
    public static final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.US);
}
