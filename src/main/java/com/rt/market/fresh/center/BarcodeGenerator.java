package com.rt.market.fresh.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.google.zxing.BarcodeFormat;

/**
 * 条码生成类：二维码沿用 QrCodeBitmaps，一维码可指定编码格式
 */
public class BarcodeGenerator extends QrCodeBitmaps {

    /**
     * 生成指定格式的一维码
     */
    public static Bitmap createBarcode(String content, BarcodeFormat format, int width, int height) {
        return encodeBarcode(content, format, width, height);
    }

    /**
     * 生成指定格式的一维码
     *
     * @param isShowContent 是否显示内容
     */
    public static Bitmap createBarcode(Context context, String content, int width, int height, boolean isShowContent, BarcodeFormat format) {
        if (isShowContent) {
            return combineVertically(encodeBarcode(content, format, width, height), createTextBitmap(content, width, height, context), new PointF(0, height));
        }
        return encodeBarcode(content, format, width, height);
    }
}
